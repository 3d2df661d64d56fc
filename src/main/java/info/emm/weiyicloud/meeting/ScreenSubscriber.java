package info.emm.weiyicloud.meeting;

import i.a.h0;
import i.a.m;
import i.b.l1;

import info.emm.weiyicloud.user.RemoteUser;

/**
 * Callback for a user's screen-share subscription. On success it stores the subscription on the
 * user and notifies the room listener if one is set. Failures are only logged.
 */
class ScreenSubscriber implements m<l1> {
    final RoomManager owner;
    final RemoteUser user;

    ScreenSubscriber(RoomManager owner, RemoteUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void a(h0 error) {
        AppLogger.logWarning(RoomManager.TAG, "subscribeScreenFailed: " + error.a);
    }

    @Override
    public void a(l1 subscription) {
        user.setScreenSubscription(subscription);
        if (owner.streamListener != null) {
            owner.streamListener.onShareChanged(user);
        }
    }
}
