package info.emm.weiyicloud.ids;

import info.emm.weiyicloudnew.R;

/**
 * Colour ids used by the views, taken from R.
 */
public final class ColorRes {
    public static final int hd_color_main_black = R.color.hd_color_main_black;

    private ColorRes() {
    }
}
