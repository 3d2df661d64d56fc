// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): a stream this client publishes in the room.
package i.b;

import org.webrtc.RTCStatsReport;

import i.a.RequestCallback;

public class PublishedTrack {
    private final ConferenceClient client;
    private final StreamInfo stream;

    PublishedTrack(ConferenceClient client, StreamInfo stream) {
        this.client = client;
        this.stream = stream;
    }

    /** Stops publishing: the stream ends for everyone. */
    public void stop() {
        client.unpublish(stream);
    }

    public void getStats(RequestCallback<RTCStatsReport> callback) {
        if (!stream.isActive()) {
            client.fail(callback, "publication is not active");
            return;
        }
        int width = stream.settings.video.isEmpty() ? 0 : stream.settings.video.get(0).width;
        int height = stream.settings.video.isEmpty() ? 0 : stream.settings.video.get(0).height;
        client.succeed(callback, stream.statsReport(true, width, height));
    }
}
