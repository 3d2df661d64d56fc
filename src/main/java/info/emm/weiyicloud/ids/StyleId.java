/*
 * Keeps the int ids of two styles as constants, so code can apply a style without looking it up by
 * name.
 */
package info.emm.weiyicloud.ids;

/**
 * Hand-written style ids, compile-time constants inlined into callers; each is pinned to its style
 * in res/values/public.xml.
 */
public final class StyleId {
    public static final int CustomProgressDialog = 0x7f0a015f;
    public static final int AnimationPopup = 0x7f0a0160;
}
