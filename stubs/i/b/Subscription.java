// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): a client's subscription to a stream of the room.
package i.b;

import org.webrtc.RTCStatsReport;

import i.a.RequestCallback;

public class Subscription {
    /** The size and frame rate a subscriber asks for. */
    public static class Options {
        public int width;
        public int height;
        public int frameRate;
    }

    private final ConferenceClient client;
    private final StreamInfo stream;
    private final Options received = new Options();
    private volatile boolean stopped;

    Subscription(ConferenceClient client, StreamInfo stream, PublishOptions.VideoOptions asked) {
        this.client = client;
        this.stream = stream;
        if (!stream.settings.video.isEmpty()) {
            PublicationSettings.VideoSettings sent = stream.settings.video.get(0);
            received.width = sent.width;
            received.height = sent.height;
            received.frameRate = sent.frameRate;
        }
        if (asked != null && asked.width > 0 && asked.height > 0) {
            received.width = asked.width;
            received.height = asked.height;
            received.frameRate = asked.frameRate > 0 ? asked.frameRate : received.frameRate;
        }
    }

    public void update(Options options, RequestCallback<Void> callback) {
        if (stopped || !stream.isActive()) {
            client.fail(callback, "subscription is not active");
            return;
        }
        received.width = options.width;
        received.height = options.height;
        received.frameRate = options.frameRate;
        client.succeed(callback, null);
    }

    public void getStats(RequestCallback<RTCStatsReport> callback) {
        if (stopped || !stream.isActive()) {
            client.fail(callback, "subscription is not active");
            return;
        }
        client.succeed(callback, stream.statsReport(false, received.width, received.height));
    }

    public void stop() {
        stopped = true;
    }
}
