/*
 * Callbacks for meeting controls. Global toggles, sync and report calls take no argument, and
 * per-user audio and speaker actions pass a userId. The video and desktop actions also pass a
 * videoDeviceId, and the desktop one adds a boolean onDesk.
 */
package info.emm.weiyicloud.listener;

public interface MeetingListener {
    void onSetGlobalSync();
    void onToggleAllowAllRaiseHand();
    void reportLayoutStatus();
    void onSetLayout(String layout);
    void onOpenOrCloseAudio(String userId);
    void onSetOrCancelSpeaker(String userId);
    void onOpenOrCloseVideo(String userId, String videoDeviceId);
    void onToggleMsgShow();
    void onSetManuallySync();
    void onToggleAllowAllApplySpeaker();
    void onToggleAllowAllAudio();
    void onToggleMembersShow();
    void onToggleAllowAllRecord();
    void reportPanelStatus();
    void onSetOrCancelDesktop(String userId, String videoDeviceId, boolean onDesk);
}
