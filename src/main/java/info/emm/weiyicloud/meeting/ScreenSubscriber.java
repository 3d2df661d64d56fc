/*
 * Callback for a screen-share subscription to one remote user. On success it stores the
 * subscription on that user and notifies the owner's stream listener, if one is set; on failure it
 * only logs a warning.
 */
package info.emm.weiyicloud.meeting;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.Subscription;

import info.emm.weiyicloud.user.RemoteUser;

class ScreenSubscriber implements RequestCallback<Subscription> {
    final RoomManager owner;
    final RemoteUser user;

    ScreenSubscriber(RoomManager owner, RemoteUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onFailure(RequestError error) {
        AppLogger.logWarning(RoomManager.TAG, "subscribeScreenFailed: " + error.message);
    }

    @Override
    public void onSuccess(Subscription subscription) {
        user.setScreenSubscription(subscription);
        if (owner.streamListener != null) {
            owner.streamListener.onScreenSubscribed(user);
        }
    }
}
