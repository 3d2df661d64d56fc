/*
 * Drives SplashActivity from a launcher Intent against a StubServer that each test starts and the
 * @After method stops. The tests cover the first-run agreement dialog, its links and its disagree
 * button, a second start that is not task root, stored-login sign-in, and the optional and forced
 * update dialogs. launch builds and sets up the activity, then advances the main looper two
 * seconds so the logo fade and delayed steps run before any assertion. seedWithVersion copies the
 * default seed with the android version fields rewritten, so the server reports a chosen
 * versionCode and forceVersionCode.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.app;
import static info.emm.weiyicloud.AppUnderTest.nextStarted;
import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloud.ui.ActivityMain;
import info.emm.weiyicloud.ui.ActivitySwitchLogin;
import info.emm.weiyicloud.ui.ActivityWeb;
import info.emm.weiyicloudnew.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** The launch: logo fade, agreement, update check, auto-login, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Each test assigns this field; stopServer dereferences it, so a test that never starts a
     * server throws in teardown.
     */
    private StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Started from the launcher as Android starts it; runs past the logo's fade. */
    private static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Two seconds of main-looper time let the fade finish, so the logo's alpha is exactly 1
        // when a test checks it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    /** A seed whose client version for android is the given one. */
    private static String seedWithVersion(String versionCode, String forceVersionCode) throws Exception {
        // This is a plain text replace, so the default seed must contain this exact fragment,
        // spacing included. Otherwise replace changes nothing and the server keeps versionCode 1
        // and forceVersionCode 0.
        String seed = new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_SEED)), StandardCharsets.UTF_8)
                .replace("\"versionCode\": \"1\", \"forceVersionCode\": \"0\"",
                        "\"versionCode\": \"" + versionCode + "\", \"forceVersionCode\": \"" + forceVersionCode + "\"");
        // startServer takes a seed path, so the edited seed is written to a temp file and that
        // file's path is returned.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.getBytes(StandardCharsets.UTF_8));
        return file.toString();
    }

    @Test
    public void firstRunAgreementInitsTheClientAndGoesOnToTheLoginChoice() throws Exception {
        server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        SplashActivity splash = launch();
        // The fade has finished, so alpha is compared to 1 with zero tolerance.
        assertEquals(1f, splash.findViewById(R.id.iv_logo).getAlpha(), 0f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.agree).performClick();
        assertTrue(PreferenceStore.isAgreement(app()));
        // The base URL must point at the port the server picked; the test checks it right after
        // the agree click.
        assertEquals("http://127.0.0.1:" + server.getPort(), WeiyiApplication.getInstance().getBaseUrl());
        // same version as installed: no update; no stored login: the login choice
        assertEquals(ActivitySwitchLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheWebPagesAndDisagreeClosesAll() throws Exception {
        server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.agreements);
        // links[0] is taken as the service agreement and links[1] as the privacy agreement, in the
        // order the spans come back from the text.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals("https://www.app.example/ServiceAgreement.html", nextStarted().getStringExtra("url"));
        links[1].onClick(text);
        Intent privacy = nextStarted();
        assertEquals(ActivityWeb.class.getName(), privacy.getComponent().getClassName());
        assertEquals(app().getString(R.string.privacy_agreement), privacy.getStringExtra("title"));

        dialog.findViewById(R.id.disagree).performClick();
        assertTrue(splash.isFinishing());
        // Disagreeing finishes the splash and leaves the agreement flag unset.
        assertFalse(PreferenceStore.isAgreement(app()));
    }

    @Test
    public void secondLauncherStartOfARunningTaskFinishesAtOnce() throws Exception {
        server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent);
        // Set before setup, so the activity sees itself as not the root of its task, as on a
        // second launcher start of a running task. It then finishes during setup without showing
        // its layout, so the logo view is not found.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity second = controller.setup().get();
        assertTrue(second.isFinishing());
        assertNull(second.findViewById(R.id.iv_logo));
    }

    @Test
    public void storedLoginSignsInAtStartAndARefusedOneGoesToTheLoginChoice() throws Exception {
        server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        AppUnderTest.agreed();
        // Stores a login the server accepts, so the first launch goes straight to ActivityMain.
        AppUnderTest.signedIn("demo", "alice", "alice123");
        launch();
        assertEquals(ActivityMain.class.getName(), nextStarted().getComponent().getClassName());

        // Only the stored password changes. The server refuses the stored login, so the second
        // launch lands on the login choice.
        PreferenceStore.setPassword(app(), "stale");
        launch();
        assertEquals(ActivitySwitchLogin.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheUpdateAndCancelGoesOn() throws Exception {
        // versionCode 2 is newer than installed, while forceVersionCode 0 keeps the update
        // optional, so the dialog has a cancel button.
        server = AppUnderTest.startServer(seedWithVersion("2", "0"));
        AppUnderTest.agreed();
        launch();
        // The update check answers later, so the test waits for the dialog before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.update_version, "1.0"),
                ((TextView) update.findViewById(R.id.dialog_update_title)).getText().toString());
        // Cancelling an optional update lets startup go on; with no stored login it reaches the
        // login choice.
        update.findViewById(R.id.versionchecklib_version_dialog_cancel).performClick();
        assertEquals(ActivitySwitchLogin.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateHasNoCancel() throws Exception {
        // This seed makes the update forced, so the cancel group is hidden.
        server = AppUnderTest.startServer(seedWithVersion("3", "2"));
        AppUnderTest.agreed();
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, update.findViewById(R.id.dialog_simple_prompt_cancle_group).getVisibility());
        // A back press is ignored, and the forced dialog stays on screen.
        update.onBackPressed();
        assertTrue(update.isShowing());
    }
}
