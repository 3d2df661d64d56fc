/*
 * Application class that keeps a static instance, a mutable base URL and the static clientApi used
 * for app HTTP calls. onCreate calls initClient only once the user has accepted the agreement;
 * until then clientApi stays null and MeetingController has no server. initClient picks a private
 * host:port from preferences or the default URL, initialises the meeting SDK and clientApi against
 * it, then sets the controller's feature flags. saveLoginInfo stores a login in preferences and in
 * the UserToken singleton.
 */
package info.emm.weiyicloud;

import android.app.Application;
import android.text.TextUtils;

import core.base.net.http.api.ApiServiceFactory;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.weiyicloud.network.AppApi;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloud.model.LoginRespose;
import info.emm.weiyicloudnew.R;

public class WeiyiApplication extends Application {
    /**
     * Default server. initClient replaces it with host:port when a private server is configured
     * and set up without error.
     */
    private String baseUrl = "https://www.videoconf.example";
    /**
     * Null until initClient runs.
     */
    public static AppApi clientApi;
    private static WeiyiApplication instance;

    public static WeiyiApplication getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Writes the company, account, password and a logged-in flag to PreferenceStore, then copies
     * the response's identity and session fields into UserToken.
     */
    public void saveLoginInfo(String company, LoginRespose response) {
        PreferenceStore.setCompany(this, company);
        PreferenceStore.setUsername(this, response.getAccount());
        PreferenceStore.setPassword(this, response.getPwd());
        PreferenceStore.setLogin(this, true);

        UserToken.getInstance().setUserID(response.getUserid());
        UserToken.getInstance().setAccount(response.getAccount());
        UserToken.getInstance().setNickName(response.getFirstname());
        UserToken.getInstance().setUserroleid(response.getUserroleid());
        UserToken.getInstance().setSid(response.getSessionid());
        UserToken.getInstance().setVersion(response.getVersion());
    }

    public void initClient() {
        UserToken.getInstance().setDeviceType("android");
        boolean isPrivate = PreferenceStore.isPrivate(getApplicationContext());
        String host = PreferenceStore.getPrivateHost(getApplicationContext());
        String port = PreferenceStore.getPrivatePort(getApplicationContext());
        // Needs the private flag and both host and port non-empty; host H with port 8080 gives
        // H:8080 and an API base of H:8080/ClientAPI/.
        if (isPrivate && !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            final String url = host + ":" + port;
            try {
                MeetingController.getInstance().initMeetingSdk(getApplicationContext(), url);
                clientApi = ApiServiceFactory.getInstance().create(AppApi.class, url + "/ClientAPI/", true);
                // baseUrl changes only after both the SDK and clientApi were built for the private
                // URL.
                baseUrl = url;
            } catch (Exception e) {
                // Any exception falls back to the default server and clears the private settings,
                // so later launches skip the private path.
                baseUrl = "https://www.videoconf.example";
                MeetingController.getInstance().initMeetingSdk(getApplicationContext(), baseUrl);
                clientApi = ApiServiceFactory.getInstance().create(AppApi.class, baseUrl + "/ClientAPI/", true);
                PreferenceStore.setPrivate(getApplicationContext(), false);
                PreferenceStore.setPrivateHost(getApplicationContext(), "");
                PreferenceStore.setPrivatePort(getApplicationContext(), "");
            }
        } else {
            baseUrl = "https://www.videoconf.example";
            MeetingController.getInstance().initMeetingSdk(this, baseUrl);
            clientApi = ApiServiceFactory.getInstance().create(AppApi.class, baseUrl + "/ClientAPI/", true);
        }

        MeetingController.getInstance().setStatsEnabled(false);
        // The flag isChairmanEnabled reads, left on as the engine starts it: the rooms show the chairman
        // entry and make the meeting's creator chairman only while it is on.
        MeetingController.getInstance().setChairmanEnabled(true);
        MeetingController.getInstance().setThemeResId(R.mipmap.ic_launcher);
        MeetingController.getInstance().setAutoOpenAudio(false);
        MeetingController.getInstance().setRecordingEnabled(false);
        MeetingController.getInstance().setShareEnabled(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Without the stored agreement, no client or SDK setup happens at startup.
        if (PreferenceStore.isAgreement(getApplicationContext())) {
            initClient();
        }
    }
}
