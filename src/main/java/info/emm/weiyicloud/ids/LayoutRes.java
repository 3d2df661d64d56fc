package info.emm.weiyicloud.ids;

/**
 * Hand-written layout ids, compile-time constants inlined into callers; each is pinned to its
 * layout in res/values/public.xml.
 */
public final class LayoutRes {
    public static final int activity_clip_image = 0x7f04001c;
    public static final int dialog_simple_prompt = 0x7f04001e;
}
