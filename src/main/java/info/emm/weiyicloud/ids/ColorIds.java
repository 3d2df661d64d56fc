/*
 * Holds fixed colour resource ids as int constants, so code can name a colour without looking it
 * up by name.
 */
package info.emm.weiyicloud.ids;

/**
 * Hand-written colour ids, compile-time constants inlined into callers; each is pinned to its
 * colour in res/values/public.xml.
 */
public final class ColorIds {
    public static final int text_color_white = 0x7f080046;
    public static final int alpha_65_black = 0x7f080047;
    public static final int hd_main_color = 0x7f080048;
    public static final int hd_color_main_black = 0x7f080049;
}
