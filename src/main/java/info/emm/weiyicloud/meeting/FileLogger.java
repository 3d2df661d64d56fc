/*
 * Sends each debug or error line to logcat and appends it, with a timestamp and a level letter, to
 * meeting.log under the app's files directory. Until setContext gets a context, lines reach logcat
 * only. The handler and context are process-wide static state, set once and read on every call.
 */
package info.emm.weiyicloud.meeting;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the engine's log lines to meeting.log in the app's files folder (and to logcat). The
 * lines are written on the handler's thread when one is set.
 */
public final class FileLogger {
    private static Context context;
    private static Handler handler;

    private FileLogger() {
    }

    public static void setContext(Context context) {
        // The application context is kept rather than the given one, so a short-lived context such
        // as an activity is not held by this static field.
        FileLogger.context = context == null ? null : context.getApplicationContext();
    }

    public static void setHandler(Handler handler) {
        FileLogger.handler = handler;
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    private static void write(String level, String tag, String msg) {
        // Read once into a local, so the posted task uses the context that was present when the
        // line was logged, even if setContext(null) runs before the task does.
        final Context target = context;
        if (target == null) {
            return;
        }
        // The time is taken now, on the caller's thread, so a line keeps its logging time when the
        // write is delayed; a new formatter per call, because SimpleDateFormat is not thread-safe.
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag + ": " + msg + "\n";
        Runnable append = () -> {
            // The file is opened in append mode and closed after each line; an IOException only
            // logs a warning, so that line is lost and the caller is unaffected.
            try (FileWriter writer = new FileWriter(new File(target.getFilesDir(), "meeting.log"), true)) {
                writer.write(line);
            } catch (IOException e) {
                Log.w("FileLogger", e);
            }
        };
        Handler current = handler;
        if (current != null) {
            current.post(append);
        } else {
            append.run();
        }
    }
}
