package info.emm.weiyicloud.listener;

import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;

/**
 * Thirteen abstract callbacks keyed on RemoteUser or WyStreamBean. All must be implemented.
 */
public interface UserStateListener{
    void onUserJoined(RemoteUser user);
    void onUserLeft(RemoteUser user);
    void onUserNameChanged(RemoteUser user, String nickName);
    void onStreamAdded(WyStreamBean stream);
    /**
     * Passes both the surface and the stream, so the implementer gets the pairing directly.
     */
    void onStreamBound(WySurface surfaceView, WyStreamBean stream);
    void onAudioToggled(RemoteUser user);
    void onVideoToggled(RemoteUser user);
    /**
     * extensionStr arrives as a raw String alongside the user.
     */
    void onUserStatusChanged(RemoteUser user, String extensionStr);
    void onSpeakerChanged(RemoteUser target);
    void onChairmanChanged(RemoteUser user);
    void onMuteChanged(RemoteUser user);
    void onShareChanged(RemoteUser user);
    void onKicked(RemoteUser user);
}
