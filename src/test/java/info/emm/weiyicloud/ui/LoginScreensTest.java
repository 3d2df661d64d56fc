/*
 * Drives the login screens against a fresh StubServer for each test: choosing personal or company
 * login, picking the public or private server, editing the private host and port, and signing in
 * or being refused. Each test builds activities with Robolectric, fills fields and taps through
 * LoggedIn.click. It then checks the next intent from AppUnderTest.nextStarted, the stored
 * preferences and the user token. Server start and consent happen before every test and the server
 * stops after it; no sign-in is done here, so sign-in is the thing under test.
 */
package info.emm.weiyicloud.ui;

import static info.emm.weiyicloud.AppUnderTest.app;
import static info.emm.weiyicloud.AppUnderTest.nextStarted;
import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.weiyicloud.AppUnderTest;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.model.BaseResponse;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloudnew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Login choice, private-server setting and sign-in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        AppUnderTest.agreed();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Opens the company login screen with the given intent, so the intent's extras decide its
     * mode, then types the three fields and taps login. It returns at once, leaving callers to
     * wait for or assert the outcome.
     */
    private static ActivityCompanyLogin signIn(Intent intent, String domain, String account, String password) {
        ActivityCompanyLogin login = Robolectric.buildActivity(ActivityCompanyLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_domain)).setText(domain);
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        LoggedIn.click(login.findViewById(R.id.txt_login));
        return login;
    }

    @Test
    public void personalSignInThroughThePrivateServerSettingOpensMainAndClosesTheLoginChoice() {
        ActivitySwitchLogin choice = Robolectric.buildActivity(ActivitySwitchLogin.class).setup().get();
        // Before any popup choice, the company button is hidden and the private login is the path
        // offered.
        assertEquals(View.GONE, choice.findViewById(R.id.btn_company).getVisibility());
        LoggedIn.click(choice.findViewById(R.id.private_login));
        Intent intent = nextStarted();
        // The private login opens the company screen with type 1. With that intent the screen
        // hides its domain field, which is why an empty domain is passed next.
        assertEquals(1, intent.getIntExtra("type", 0));

        ActivityCompanyLogin login = signIn(intent, "", "carol", "carol123");
        assertEquals(View.GONE, login.findViewById(R.id.edt_domain).getVisibility());
        // A good sign-in starts the main screen and finishes both the login and the choice
        // screens. It also stores the login flag, the user name and the server's user id for that
        // account, 2001 here.
        assertEquals(ActivityMain.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(choice.isFinishing());
        assertTrue(PreferenceStore.isLogin(app()));
        assertEquals("carol", PreferenceStore.getUsername(app()));
        assertEquals("2001", UserToken.getInstance().getUserID());
    }

    @Test
    public void companySignInIsRefusedForAWrongPasswordOrAnUnknownAccount() {
        // A wrong password and then an unknown account both give the same incorrect-credentials
        // toast. waitFor is needed because the answer comes back asynchronously. Resetting the
        // toast between the two cases keeps the first toast from satisfying the second wait.
        ActivityCompanyLogin login = signIn(new Intent(app(), ActivityCompanyLogin.class), "demo", "alice", "wrong");
        String incorrect = app().getString(R.string.account_or_password_incorrect);
        waitFor(() -> incorrect.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.edt_account)).setText("nobody");
        LoggedIn.click(login.findViewById(R.id.txt_login));
        waitFor(() -> incorrect.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(PreferenceStore.isLogin(app()));

        // A later good sign-in is remembered: a fresh company login screen comes up prefilled with
        // the last domain and account.
        signIn(new Intent(app(), ActivityCompanyLogin.class), "demo", "alice", "alice123");
        assertEquals(ActivityMain.class.getName(), nextStarted().getComponent().getClassName());
        ActivityCompanyLogin again = Robolectric.buildActivity(ActivityCompanyLogin.class).setup().get();
        assertEquals("demo", ((EditText) again.findViewById(R.id.edt_domain)).getText().toString());
        assertEquals("alice", ((EditText) again.findViewById(R.id.edt_account)).getText().toString());
    }

    @Test
    public void serverPopupSwitchesBetweenPublicAndPrivateAndGuestsCanJoin() {
        ActivitySwitchLogin choice = Robolectric.buildActivity(ActivitySwitchLogin.class).setup().get();
        // The setting button shows a popup. Choosing public clears the private flag, points the
        // client at the public base URL and swaps the visible buttons to company login.
        LoggedIn.click(choice.findViewById(R.id.switch_login_setting));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LoggedIn.click(popup.getContentView().findViewById(R.id.pop_setting_public));
        assertFalse(PreferenceStore.isPrivate(app()));
        assertEquals("https://www.cloudmeet.example", WeiyiApplication.getInstance().getBaseUrl());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.btn_company).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.private_login).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.private_service_setting).getVisibility());

        // The test keeps the earlier popup reference, relying on the second tap showing the same
        // window. Choosing private points the client at the loopback address on the server's port
        // and shows the private login and an enabled join.
        LoggedIn.click(choice.findViewById(R.id.switch_login_setting));
        LoggedIn.click(popup.getContentView().findViewById(R.id.pop_setting_private));
        assertTrue(PreferenceStore.isPrivate(app()));
        assertEquals("http://127.0.0.1:" + server.getPort(), WeiyiApplication.getInstance().getBaseUrl());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.private_login).getVisibility());
        assertTrue(choice.findViewById(R.id.joinmeeting).isEnabled());

        LoggedIn.click(choice.findViewById(R.id.joinmeeting));
        assertEquals(ActivityJoinMeeting.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void privateServerSettingChecksHostAndPortThenSavesAndRepointsTheClient() {
        // Emptying the stored private port first makes the private login start disabled.
        PreferenceStore.setPrivatePort(app(), "");
        ActivityController<ActivitySwitchLogin> controller = Robolectric.buildActivity(ActivitySwitchLogin.class).setup();
        ActivitySwitchLogin choice = controller.get();
        assertFalse(choice.findViewById(R.id.private_login).isEnabled());
        LoggedIn.click(choice.findViewById(R.id.private_service_setting));
        ActivityHttpSetting setting = Robolectric.buildActivity(ActivityHttpSetting.class, nextStarted()).setup().get();
        EditText host = setting.findViewById(R.id.setting_host);
        EditText port = setting.findViewById(R.id.setting_port);
        // The host field starts with the scheme already filled in.
        assertEquals("http://127.0.0.1", host.getText().toString());

        // A host without the scheme is rejected with the format toast, and an empty port with the
        // port toast; in both cases the screen stays open.
        host.setText("127.0.0.1");
        port.setText(String.valueOf(server.getPort()));
        LoggedIn.click(setting.findViewById(R.id.setting_finished));
        assertEquals(app().getString(R.string.server_address_format_is_incorrect), ShadowToast.getTextOfLatestToast());
        host.setText("http://127.0.0.1");
        port.setText("");
        LoggedIn.click(setting.findViewById(R.id.setting_finished));
        assertEquals(app().getString(R.string.pls_enter_the_port_number_default_80), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());

        // With both scheme and port given, saving stores the port, closes the screen and repoints
        // the client. The repointing shows in a feedback call that reaches the server and returns
        // result 0.
        port.setText(String.valueOf(server.getPort()));
        LoggedIn.click(setting.findViewById(R.id.setting_finished));
        assertTrue(setting.isFinishing());
        assertEquals(String.valueOf(server.getPort()), PreferenceStore.getPrivatePort(app()));
        BaseResponse sent = WeiyiApplication.clientApi.sendFeedback("works", "alice").blockingFirst();
        assertEquals("0", sent.getResult());
        // back on the login choice, the private login is open
        controller.pause().resume();
        assertTrue(choice.findViewById(R.id.private_login).isEnabled());
    }
}
