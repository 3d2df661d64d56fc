package info.emm.weiyicloud.listener;

/**
 * Both callbacks are abstract, so an implementer needing only one must still stub the other.
 */
public interface NoticeListener {
    void onNotice(String message);
    void onDismiss2();
}
