// Stand-in for a crash-reporting service's client: init takes the app id and reports nothing.
package crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
