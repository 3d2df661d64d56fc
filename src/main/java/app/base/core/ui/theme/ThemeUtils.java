/*
 * Picks one of two theme styles from the night-mode bits of the activity's configuration and
 * applies it; the call must come before the activity inflates its views for the theme to take
 * effect.
 */
package app.base.core.ui.theme;

import android.app.Activity;
import android.content.res.Configuration;

public class ThemeUtils {
    /** Sets the night style when the system is in night mode, else the day style. */
    public static void applyTheme(Activity activity, int dayStyle, int nightStyle) {
        // Masking keeps only the night bits of uiMode, so UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both fall to the day style.
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        activity.setTheme(mode == Configuration.UI_MODE_NIGHT_YES ? nightStyle : dayStyle);
    }
}
