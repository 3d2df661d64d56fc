/*
 * Sends each log call either to FileLogger or to LogUtils, chosen by a static flag that setup
 * sets. FileLogger only receives its context and main-thread handler when setup turns the flag on,
 * so setup should run before the first log call.
 */
package info.emm.weiyicloud.meeting;

import android.content.Context;
import android.os.Handler;

import info.emm.weiyicloud.prefs.LogUtils;

public class AppLogger {

    /**
     * False until setup runs, so any call made before setup goes to LogUtils.
     */
    public static boolean debugEnabled;

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            FileLogger.logDebug(tag, msg);
        } else {
            LogUtils.logInfo(tag, msg);
        }
    }

    public static void setup(boolean debugMode, Context context, Handler handler) {
        debugEnabled = debugMode;
        if (debugEnabled) {
            FileLogger.setContext(context);
            FileLogger.setHandler(handler);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (debugEnabled) {
            FileLogger.logError(tag, msg);
        } else {
            LogUtils.logDebug(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            FileLogger.logDebug(tag, msg);
        } else {
            LogUtils.logError(tag, msg);
        }
    }
}
