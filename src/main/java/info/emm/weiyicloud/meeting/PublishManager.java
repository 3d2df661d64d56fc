/*
 * Passes a local stream, its codec settings and a callback unchanged to the object that
 * FactoryHolder.get() returns; the single instance holds no state of its own.
 */
package info.emm.weiyicloud.meeting;

import i.a.Publication;
import i.a.RequestCallback;
import i.b.CodecSettings;
import i.b.PublishedTrack;

/**
 * Publishes local streams in the room through the conference client.
 */
final class PublishManager {
    private static final PublishManager instance = new PublishManager();

    static PublishManager getInstance() {
        return instance;
    }

    void publish(Publication stream, CodecSettings codecs, RequestCallback<PublishedTrack> callback) {
        FactoryHolder.get().publish(stream, codecs, callback);
    }
}
