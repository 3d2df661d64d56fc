/*
 * Logging facade whose three methods discard their arguments, so calls do nothing.
 */
package info.emm.weiyicloud.prefs;

public class LogUtils {

	public static void logInfo(String tag, String msg) {
	}
	
	public static void logDebug(String tag, String msg) {
	}
	
	public static void logError(String tag, String msg) {
	}
}
