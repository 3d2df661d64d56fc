package info.emm.weiyicloud.meeting;

import i.a.h0;
import i.a.m;
import i.b.l1;

import info.emm.weiyicloud.user.RemoteUser;

class MarkVideoSubscribeCallback implements m<l1> {

    final RoomManager manager;
    final RemoteUser user;

    MarkVideoSubscribeCallback(RoomManager manager, RemoteUser user) {
        this.manager = manager;
        this.user = user;
    }

    @Override
    public void a(h0 e) {
        AppLogger.logWarning(RoomManager.TAG, "subscribeMarkVideo: " + e.a);

        // Only a resolution rejection triggers a new subscribe attempt, repeated on each such
        // failure. Other errors are only logged.
        if(e.a.contains("Resolution is not acceptable")) {
            manager.subscribeMarkStream(user);
        }
    }

    @Override
    public void a(l1 markSubscrip) {
        user.setMarkSubscription(markSubscrip);
        if (manager.streamListener != null) {
            manager.streamListener.onMarkVideoSubscribed(user);
        }
    }
}
