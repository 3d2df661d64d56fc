/*
 * A JUnit rule that, before each test, starts a StubServer from the default seed, records consent,
 * signs in through AppUnderTest, sets a device id and grants the camera, audio, phone and storage
 * permissions. After the test it stops that server. Tests reach the server through the field and
 * schedule meetings with the app's own client through schedule. They tap views with click, which
 * drains the main looper so the next tap registers.
 */
package info.emm.weiyicloud.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.weiyicloud.AppUnderTest;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.model.UpdateRespose;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** The server stand-in, the app pointed at it and alice logged in through the app's own login call. */
class LoggedIn extends ExternalResource {
    /**
     * Set in before and stopped in after; tests read its port and may stop it themselves to make
     * requests fail.
     */
    StubServer server;

    @Override
    protected void before() throws Exception {
        server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        AppUnderTest.agreed();
        AppUnderTest.signedIn("demo", "alice", "alice123");
        WeiyiApplication app = WeiyiApplication.getInstance();
        // a device has an id; Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Schedules a meeting for alice through the app's client and gives the server's answer. */
    UpdateRespose schedule(String name, long starttime) {
        // blockingFirst makes the call synchronous, so the meeting is on the server before the
        // test opens any screen. The chairman password 4321 sent here is the value the details
        // screen is later expected to show, and endtime 0 is what that screen shows as the
        // long-time duration.
        return WeiyiApplication.clientApi.updateMeeting("{\"act\":1,\"userid\":\"" + UserToken.getInstance().getUserID()
                + "\",\"meetingname\":\"" + name + "\",\"starttime\":" + starttime
                + ",\"endtime\":\"0\",\"chairmanpwd\":\"4321\",\"confuserpwd\":\"\"}").blockingFirst();
    }

    /** Taps the view; ButterKnife takes further taps only once the main looper has run. */
    static void click(android.view.View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
