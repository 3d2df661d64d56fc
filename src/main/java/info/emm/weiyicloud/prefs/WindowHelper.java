/*
 * Lets the layout draw under the status bar: the window paints bar backgrounds, the translucent
 * flag is dropped, and the bar colour is set to transparent.
 */
package info.emm.weiyicloud.prefs;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up of a screen that does not extend BaseActivity: the layout reaches under a
 * transparent status bar, as in BaseActivity.
 */
public class WindowHelper {
    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This colour only takes effect with the two flag changes above in place.
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
