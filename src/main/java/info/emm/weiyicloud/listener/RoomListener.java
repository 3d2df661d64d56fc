package info.emm.weiyicloud.listener;

import info.emm.weiyicloud.model.MessageBean;
import info.emm.weiyicloud.model.PermissionBody;
import info.emm.weiyicloud.user.RemoteUser;

/**
 * Nine abstract callbacks. Every implementer must cover all of them.
 */
public interface RoomListener {
    void onRefreshList();
    void onUserAction(String action, String type);
    /**
     * enable is a String, not a boolean, so both sides must agree on its text form.
     */
    void onSpeakerEvent(String event, String type, String enable);
    void onLayoutChanged(int style, int model,boolean needNotify);
    void onMessageReceived(MessageBean bean);
    /**
     * Nine positional parameters, six of them Strings. Swapped arguments still compile, so keep
     * callers in exactly this order.
     */
    void onMeetingInfo(int state, String id, boolean isNeedPwd, int meetRoomType, String title, String content, String operator, String start, String end);
    void onSwitchChanged(boolean isOn, String content, String switchType);
    void onPermissionChanged(String operator, RemoteUser target, PermissionBody permission);
    void onRaiseHand(String who);
}
