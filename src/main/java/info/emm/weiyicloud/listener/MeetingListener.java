package info.emm.weiyicloud.listener;

/**
 * There are no default methods, so every implementer must override all fifteen callbacks. Adding
 * one breaks each existing implementation.
 */
public interface MeetingListener {
    void onStartRequested();
    void onReady();
    void onFinish();
    void onCancel(String message);
    void onMessage(String message);
    void onError(String message);
    void onPassword(String meetingId, String message);
    void onRefresh();
    void onPause2();
    void onStopRequested();
    void onRetry();
    void onDestroy2();
    void onClose();
    void onResume2();
    void onStatusChanged(String meetingId,String userId,boolean flag);
}
