package info.emm.weiyicloud.meeting;

import i.a.h0;
import i.a.m;
import i.b.l1;

import info.emm.weiyicloud.user.RemoteUser;

class AudioSubscribeCallback implements m<l1> {

    final RoomManager manager;
    final RemoteUser user;

    AudioSubscribeCallback(RoomManager manager, RemoteUser user) {
        this.manager = manager;
        this.user = user;
    }

    @Override
    public void a(h0 e) {
        AppLogger.logWarning(RoomManager.TAG, "subscribeAudioFailed: " + e.a);
        // Audio state 0 on failure and 2 on success. The listener is notified only on success.
        user.onAudioState(0);
    }

    @Override
    public void a(l1 audioSubscr) {
        user.onAudioState(2);
        if (manager.streamListener != null) {
            manager.streamListener.onAudioSubscribed(user);
        }
    }
}
