/*
 * Per-user stream lifecycle callbacks. Screen, mark and audio streams each get added, subscribed
 * and ended events that carry the RemoteUser. Video instead has device-found and added events with
 * a deviceId, plus an ended event that carries a WyStreamBean. onStreamBound pairs a WySurface
 * with its stream.
 */
package info.emm.weiyicloud.listener;

import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;

public interface UserStateListener{
    void onScreenStreamAdded(RemoteUser user);
    void onMarkStreamAdded(RemoteUser user);
    void onVideoDeviceFound(RemoteUser user, String deviceId);
    void onVideoStreamEnded(WyStreamBean stream);
    void onStreamBound(WySurface surfaceView, WyStreamBean stream);
    void onAudioSubscribed(RemoteUser user);
    void onScreenStreamEnded(RemoteUser user);
    /**
     * deviceId arrives as a raw String alongside the user.
     */
    void onVideoStreamAdded(RemoteUser user, String deviceId);
    void onMarkStreamEnded(RemoteUser target);
    void onAudioStreamEnded(RemoteUser user);
    void onAudioStreamAdded(RemoteUser user);
    void onScreenSubscribed(RemoteUser user);
    void onMarkStreamSubscribed(RemoteUser user);
}
