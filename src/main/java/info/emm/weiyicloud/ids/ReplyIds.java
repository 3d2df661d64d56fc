/*
 * Holds a single compile-time constant, reply_list, which javac inlines into each reader.
 */
package info.emm.weiyicloud.ids;

public final class ReplyIds {
    public static final int reply_list = 0x7f030002;
}
