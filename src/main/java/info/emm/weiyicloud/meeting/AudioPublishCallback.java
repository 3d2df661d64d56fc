package info.emm.weiyicloud.meeting;

import i.a.h0;
import i.a.m;
import i.b.e1;

class AudioPublishCallback implements m<e1> {

    final MediaPublisher publisher;

    AudioPublishCallback(MediaPublisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Failure resets the audio state to idle through setAudioTrack(null). Success moves it to
     * published before the listener is told.
     */
    @Override
    public void a(h0 e) {
        publisher.setAudioTrack(null);

        if (publisher.publishCallback != null)
            publisher.publishCallback.onFailure(e);
    }

    @Override
    public void a(e1 audioTrack) {
        MediaPublisher.getInstance().setAudioTrack(audioTrack);

        if (publisher.publishCallback != null)
            publisher.publishCallback.onSuccess(true);

    }
}
