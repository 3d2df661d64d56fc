/*
 * Reports the join outcome: onJoinFailed passes a message, while onJoined passes nothing.
 */
package info.emm.weiyicloud.listener;

public interface NoticeListener {
    void onJoinFailed(String message);
    void onJoined();
}
