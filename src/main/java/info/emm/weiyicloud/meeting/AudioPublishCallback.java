/*
 * Relays the result of an audio publish request to the shared publisher. On failure it clears the
 * stored audio track, which resets the audio state to idle, and reports the error. On success it
 * stores the track, which marks audio as published, and reports true.
 */
package info.emm.weiyicloud.meeting;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.PublishedTrack;

class AudioPublishCallback implements RequestCallback<PublishedTrack> {

    final MediaPublisher publisher;

    AudioPublishCallback(MediaPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onFailure(RequestError e) {
        publisher.setAudioTrack(null);

        if (publisher.publishCallback != null)
            publisher.publishCallback.onFailure(e);
    }

    @Override
    public void onSuccess(PublishedTrack audioTrack) {
        MediaPublisher.getInstance().setAudioTrack(audioTrack);

        if (publisher.publishCallback != null)
            publisher.publishCallback.onSuccess(true);

    }
}
