/*
 * Turns the debug log on with a main-looper Handler, writes a warning line and a debug line, runs
 * the looper, and reads meeting.log from the files dir. It checks that both lines appear, in that
 * order, in logcat-style form.
 */
package info.emm.weiyicloud.meeting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** With the debug log on (the SDK set-up does so unless in host mode), the engine's log lines go to meeting.log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppLoggerTest {
    /**
     * Logging is switched back to logcat after every test, so the static logger state does not
     * carry into other tests.
     */
    @After
    public void logToLogcatAgain() {
        AppLogger.setup(false, null, null);
    }

    @Test
    public void debugLogWritesEachLineToTheMeetingLogFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppLogger.setup(true, context, new Handler(Looper.getMainLooper()));

        AppLogger.logWarning("RoomManager", "sendError: not in a room");
        AppLogger.logDebug("RoomManager", "joinSuccess: ");
        // Idling runs whatever the logger posted to the handler before the file is read.
        shadowOf(Looper.getMainLooper()).idle();

        String log = new String(Files.readAllBytes(new File(context.getFilesDir(), "meeting.log").toPath()), StandardCharsets.UTF_8);
        // The (?s) flag lets .* span earlier lines. A warning is tagged E and a debug line D, and
        // each line ends in a newline.
        assertTrue(log, log.matches("(?s).* E/RoomManager: sendError: not in a room\n.* D/RoomManager: joinSuccess: \n"));
    }
}
