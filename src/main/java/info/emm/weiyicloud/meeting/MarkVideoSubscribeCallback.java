/*
 * Completes the mark-stream subscription for one remote user. A failure whose message contains
 * "Resolution is not acceptable" starts a fresh subscribeMarkStream for the same user; any other
 * failure is only logged. On success the subscription is stored on the user first, and then the
 * stream listener, if one is set, is told.
 */
package info.emm.weiyicloud.meeting;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.Subscription;

import info.emm.weiyicloud.user.RemoteUser;

class MarkVideoSubscribeCallback implements RequestCallback<Subscription> {

    final RoomManager manager;
    final RemoteUser user;

    MarkVideoSubscribeCallback(RoomManager manager, RemoteUser user) {
        this.manager = manager;
        this.user = user;
    }

    @Override
    public void onFailure(RequestError e) {
        AppLogger.logWarning(RoomManager.TAG, "subscribeMarkVideo: " + e.message);

        if(e.message.contains("Resolution is not acceptable")) {
            manager.subscribeMarkStream(user);
        }
    }

    @Override
    public void onSuccess(Subscription markSubscrip) {
        user.setMarkSubscription(markSubscrip);
        if (manager.streamListener != null) {
            manager.streamListener.onMarkStreamSubscribed(user);
        }
    }
}
