/*
 * Converts dp to pixels with the system display's density. Example: 10 dp at density 2.75 gives
 * 27.5, rounded to 28.
 */
package base.common.ui.util;

import android.content.res.Resources;

public class DisplayHelper {
    /** Density-independent pixels to whole pixels, rounded. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
