/*
 * Lets the user pick between the public service and a private server, then routes button clicks to
 * the join, company-login, private-login and server-settings screens. initPopup, run once from
 * onCreate, builds a popup with two radio buttons. Picking one rebuilds the shared API client and
 * the meeting SDK with that mode's base URL and saves the choice. The shared privateMode field is
 * read by showMode, which runs on each resume and after each pick. showMode decides which buttons
 * are shown and enabled, so they stay in step with the stored private host and port.
 */
package info.emm.weiyicloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core.base.net.http.api.ApiServiceFactory;
import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.model.LoginRespose;
import info.emm.weiyicloud.network.AppApi;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloudnew.R;

public class ActivitySwitchLogin extends BaseActivity implements LoginCallback {

    /**
     * Starts from the stored private flag in initPopup and is changed by the radio listener.
     * showMode reads it to choose between the private layout (server settings plus private login)
     * and the public layout (company button).
     */
    private boolean privateMode;
    /**
     * Built once in initPopup. onViewClicked shows it under the settings icon, and the radio
     * listener dismisses it after each change.
     */
    private PopupWindow popupWindow;

    /**
     * Registered through setLoginCallback just before a login screen opens, so a successful login
     * closes this chooser as well.
     */
    @Override
    public void onLoginSuccess(LoginRespose response) {
        finish();
    }

    private void initPopup() {

        View vPopup = View.inflate(this, R.layout.pop_privite_setting, null);
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the popup dismiss it.
        popupWindow = new PopupWindow(vPopup, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_main_black_rectangle_r5));


        RadioGroup rg = vPopup.findViewById(R.id.pop_setting_rg);
        RadioButton official = vPopup.findViewById(R.id.pop_setting_public);
        RadioButton iprivate = vPopup.findViewById(R.id.pop_setting_private);
        // The radio states are set before the listener is attached, so restoring the saved mode
        // does not trigger a rebuild of the client.
        privateMode = PreferenceStore.isPrivate(this);
        official.setChecked(!privateMode);
        iprivate.setChecked(privateMode);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pop_setting_private) {
                    privateMode = true;

                    String host = PreferenceStore.getPrivateHost(ActivitySwitchLogin.this);
                    String port = PreferenceStore.getPrivatePort(ActivitySwitchLogin.this);
                    // With no host or port stored, both buttons are disabled and no client is
                    // built. The private flag is still saved below, so showMode keeps them
                    // disabled until both values exist.
                    if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
                        joinmeeting.setEnabled(false);
                        login.setEnabled(false);
                    } else {
                        joinmeeting.setEnabled(true);
                        login.setEnabled(true);

                        // For example, host H and port 8080 give base URL H:8080, and the client
                        // is created against H:8080/ClientAPI/.
                        String baseUrl = host + ":" + port;
                        WeiyiApplication.clientApi = ApiServiceFactory.getInstance().create(AppApi.class, baseUrl + "/ClientAPI/", true);
                        WeiyiApplication.getInstance().setBaseUrl(baseUrl);
                        MeetingController.getInstance().initMeetingSdk(getApplication(), baseUrl);
                    }

                } else {
                    privateMode = false;
                    // Public mode always resets to the fixed public base URL and rebuilds the
                    // client and SDK, even when public was already selected.
                    WeiyiApplication.getInstance().setBaseUrl("https://www.cloudmeet.example");
                    String baseUrl = WeiyiApplication.getInstance().getBaseUrl();
                    WeiyiApplication.clientApi = ApiServiceFactory.getInstance().create(AppApi.class, baseUrl + "/ClientAPI/", true);
                    MeetingController.getInstance().initMeetingSdk(getApplication(), baseUrl);
                }
                // Saving here means the next initPopup restores this choice.
                PreferenceStore.setPrivate(ActivitySwitchLogin.this, privateMode);
                showMode();
                popupWindow.dismiss();
            }
        });

    }

    /**
     * In private mode both buttons are enabled only when host and port are both stored.
     * clearAnimation comes before GONE because a view with a running animation can still be drawn
     * after being hidden.
     */
    private void showMode() {
        if (privateMode) {
            String host = PreferenceStore.getPrivateHost(ActivitySwitchLogin.this);
            String port = PreferenceStore.getPrivatePort(ActivitySwitchLogin.this);
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
                joinmeeting.setEnabled(false);
                login.setEnabled(false);
            } else {
                joinmeeting.setEnabled(true);
                login.setEnabled(true);
            }

            privateSetting.setVisibility(View.VISIBLE);
            login.setVisibility(View.VISIBLE);
            btnCompany.clearAnimation();
            btnCompany.setVisibility(View.GONE);
        } else {
            joinmeeting.setEnabled(true);
            privateSetting.setVisibility(View.GONE);
            login.clearAnimation();
            login.setVisibility(View.GONE);
            btnCompany.setVisibility(View.VISIBLE);
        }
    }

    @BindView(R.id.joinmeeting)
    ZoomButton joinmeeting;
    @BindView(R.id.btn_company)
    ZoomButton btnCompany;
    @BindView(R.id.private_login)
    ZoomButton login;
    @BindView(R.id.switch_login_setting)
    ImageView setting;
    @BindView(R.id.private_service_setting)
    View privateSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_switch_login);
        setFullScreen(false);
        // Binding must finish before onResume calls showMode, which uses the bound buttons.
        ButterKnife.bind(this);

        initPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so that a host and port entered in the server-settings screen
        // enable the buttons on return.
        showMode();
    }

    /**
     * The settings icon and the private login return early: one shows the popup, the other starts
     * company login with argument 1. The other handled ids map to a class opened by openActivity,
     * and unknown ids do nothing.
     */
    @OnClick
    public void onViewClicked(View view) {
        Class activity = null;
        switch (view.getId()) {
            case R.id.switch_login_setting:
                popupWindow.showAsDropDown(setting);
                return;
            case R.id.private_service_setting:
                activity = ActivityHttpSetting.class;
                break;
            case R.id.joinmeeting:
                activity = ActivityJoinMeeting.class;
                break;
            case R.id.btn_company:
                setLoginCallback(this);
                activity = ActivityCompanyLogin.class;
                break;
            case R.id.private_login:
                setLoginCallback(this);
                ActivityCompanyLogin.start(this, 1);
                return;
            default:
                return;
        }
        openActivity(activity);
    }
}
