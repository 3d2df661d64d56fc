/*
 * Callbacks for room-level events, from forced leave and role changes to whiteboard, file and
 * video-publish notices. Most pass plain values, but onMessageReceived passes a MessageBean and
 * onPermissionChanged passes a RemoteUser with a PermissionBody.
 */
package info.emm.weiyicloud.listener;

import info.emm.weiyicloud.model.MessageBean;
import info.emm.weiyicloud.model.PermissionBody;
import info.emm.weiyicloud.user.RemoteUser;

public interface RoomListener {
    void onForceLeave();
    void onRefreshFile(String fileId, String type);
    /**
     * A room message that no other callback takes, with its sender and addressee.
     */
    void onOtherMessage(String message, String fromUserId, String toId);
    void onOpenWhiteBoard(int index, int total,boolean needNotify);
    void onMessageReceived(MessageBean bean);
    /**
     * Of these nine positional values, only index and step are ints and needNotify is a boolean;
     * the other six are Strings, including currentTime.
     */
    void onOpenFile(int index, String fileId, boolean needNotify, int step, String currentTime, String playStatus, String controlType, String domId, String mediaType);
    void onPublishUserVideo(boolean publish, String videoDeviceId, String fromUserId);
    void onPermissionChanged(String type, RemoteUser target, PermissionBody permission);
    void onRoleChanged(String role);
}
