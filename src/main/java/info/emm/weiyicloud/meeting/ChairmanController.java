/*
 * Holds the latest chairman control settings pushed to a participant and answers permission
 * questions from them. updateControl stores a new body under the lock, forwards its video layout
 * to the LayoutListener when global or manual synchronization is on, and then reports whether hand
 * raising is allowed. The private flag readers and the public permission checks all read that one
 * shared body, so every answer changes as soon as a new body arrives.
 */
package info.emm.weiyicloud.meeting;

import info.emm.weiyicloud.meeting.listener.LayoutListener;
import info.emm.weiyicloud.model.ChairmanControlBody;
import info.emm.weiyicloud.model.UserVideosBean;

import java.util.List;

class ChairmanController {

    private static ChairmanController instance;
    private final Object lock = new Object();
    private ChairmanControlBody chairmanControl;
    private LayoutListener listener;

    synchronized static ChairmanController getInstance() {
        if (instance == null) {
            instance = new ChairmanController();
        }
        return instance;
    }

    private void notifyVideos(List<UserVideosBean> videos, String pageId) {
        if (listener != null) {
            listener.onUserVideosUpdated(videos, pageId);
        }
    }

    /**
     * With no control body received, auto audio and auto speaker count as on, while open and auto
     * raise hand count as off.
     */
    private boolean isAutoAudio() {
        synchronized (lock) {
            return chairmanControl == null || chairmanControl.getAutoAudio() == 1;
        }
    }

    private boolean isAutoRaiseHand() {
        synchronized (lock) {
            return chairmanControl != null && chairmanControl.getAutoRaiseHand() == 1;
        }
    }

    private boolean isAutoSpeaker() {
        synchronized (lock) {
            return chairmanControl == null || chairmanControl.getAutoSpeaker() == 1;
        }
    }

    private boolean isOpen() {
        synchronized (lock) {
            return chairmanControl != null && chairmanControl.getIsOpen() == 1;
        }
    }


    void setListener(LayoutListener layoutListener) {
        this.listener = layoutListener;
    }

    void updateControl(ChairmanControlBody controlBody) {
        synchronized (lock) {
            this.chairmanControl = controlBody;
            // The sync checks take the same lock again, and Java monitors are reentrant, so this
            // nested locking does not deadlock.
            if (isGlobalSynchronize() || isManualSynchronize()) {
                notifyVideos(controlBody.getUserVideos(), chairmanControl.getLayout());
            }
            if (listener != null) {
                listener.onRaiseHandAllowedChanged(isHandRaiseAllowed());
            }
        }
    }

    /**
     * Audio is blocked only when control is open and auto audio is off. For example, getIsOpen 1
     * with getAutoAudio 0 gives false, while having no body at all gives true.
     */
    boolean isAudioEnabled() {
        return !isOpen() || isAutoAudio();
    }

    boolean isSpeakerEnabled() {
        return !isOpen() || isAutoSpeaker();
    }

    boolean isHandRaiseAllowed() {
        return isOpen() && isAutoRaiseHand() && !UserSession.getInstance().isHideUser();
    }

    void stopControl() {
        synchronized (lock) {
            if (listener != null) {
                listener.onLayoutReset();
            }
        }
    }

    String getChairmanUserId() {
        return chairmanControl == null ? null : chairmanControl.getChairmanUserId();
    }

    boolean isGlobalSynchronize() {
        synchronized (lock) {
            return chairmanControl != null && chairmanControl.getGlobalSynchronize() == 1;
        }
    }

    boolean isManualSynchronize() {
        synchronized (lock) {
            return chairmanControl != null && chairmanControl.getManualSynchronize() == 1;
        }
    }


}
