/*
 * Static helpers that the tests call in order. startServer points the private-server settings at a
 * local stub server, agreed builds the client from those settings, and signedIn logs in through
 * that client. waitFor and nextStarted poll the main looper for results.
 */
package info.emm.weiyicloud;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import info.emm.weiyicloud.model.LoginRespose;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloud.prefs.PreferenceStore;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** Test helper: the server stand-in reached through the app's private-server setting. */
public final class AppUnderTest {
    private AppUnderTest() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the server stand-in and writes the private-server setting that names it. */
    public static StubServer startServer(String seed) throws IOException {
        // Port 0 is passed, and the port the stub server actually reports is written into the
        // settings.
        StubServer server = StubServer.start(0, seed);
        PreferenceStore.setPrivate(app(), true);
        PreferenceStore.setPrivateHost(app(), "http://127.0.0.1");
        PreferenceStore.setPrivatePort(app(), String.valueOf(server.getPort()));
        return server;
    }

    /** As after the first run's agreement: stored, and the client built from the settings. */
    public static void agreed() {
        PreferenceStore.setAgreement(app(), true);
        // initClient reads the settings, so startServer has to run first for the client to reach
        // the stub server.
        WeiyiApplication.getInstance().initClient();
    }

    /** Signs in through the app's client and stores the login as the login screen does. */
    public static void signedIn(String company, String account, String password) {
        // The password is hashed as the login screen sends it: the MD5 hex of the password's MD5
        // hex joined with the account's MD5 hex.
        String hash = AppUtils.md5Hex(AppUtils.md5Hex(password) + AppUtils.md5Hex(account));
        // Blocks the test thread until the first response arrives.
        LoginRespose login = WeiyiApplication.clientApi.checkUserPassword(company, account, hash).blockingFirst();
        WeiyiApplication.getInstance().saveLoginInfo(company, login);
    }

    /** Runs the main looper, and again until the condition holds, for at most 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        ShadowLooper.idleMainLooper();
        boolean done;
        // The condition is checked before each sleep, so one that already holds returns after a
        // single looper pass.
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        // Fails the test when 5 s pass without the condition holding.
        assertTrue(done);
    }

    /** The next activity that the app starts, once it has started one. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, because a lambda cannot
        // assign a local variable.
        waitFor(() -> (next[0] = Shadows.shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }
}
