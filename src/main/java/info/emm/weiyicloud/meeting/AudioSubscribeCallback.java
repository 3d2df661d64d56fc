/*
 * Completes an audio subscription for one remote user. Failure logs the error and sets the user's
 * audio state to 0. Success sets it to 2 and then, if the manager has a stream listener, reports
 * the user as audio-subscribed.
 */
package info.emm.weiyicloud.meeting;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.Subscription;

import info.emm.weiyicloud.user.RemoteUser;

class AudioSubscribeCallback implements RequestCallback<Subscription> {

    final RoomManager manager;
    final RemoteUser user;

    AudioSubscribeCallback(RoomManager manager, RemoteUser user) {
        this.manager = manager;
        this.user = user;
    }

    @Override
    public void onFailure(RequestError e) {
        AppLogger.logWarning(RoomManager.TAG, "subscribeAudioFailed: " + e.message);
        user.onAudioState(0);
    }

    @Override
    public void onSuccess(Subscription audioSubscr) {
        user.onAudioState(2);
        if (manager.streamListener != null) {
            manager.streamListener.onAudioSubscribed(user);
        }
    }
}
