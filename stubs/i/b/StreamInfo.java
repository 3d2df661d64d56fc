// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): a stream published in the room, as every client sees it.
package i.b;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.VideoTrack;

import i.a.AttributedStream;
import i.a.StreamEvents;

public class StreamInfo extends AttributedStream {
    public static class Capabilities {
        public final VideoCapabilities video = new VideoCapabilities();
    }

    public static class VideoCapabilities {
        /** Sizes a subscriber may ask for, largest first, as {"width": w, "height": h}. */
        public final List<HashMap<String, Integer>> resolutions = new ArrayList<>();
        public final List<Integer> frameRates = new ArrayList<>();
        public final List<Double> bitrateMultipliers = new ArrayList<>();
        public final List<Integer> keyFrameIntervals = new ArrayList<>();
    }

    public final PublicationSettings settings;
    public final Capabilities capabilities = new Capabilities();
    private final String streamId;
    private final List<StreamEvents.Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean active = true;

    StreamInfo(String streamId, Map<String, String> attributes, PublicationSettings settings, VideoTrack videoTrack) {
        this.streamId = streamId;
        this.attributes.putAll(attributes);
        this.settings = settings;
        this.videoTrack = videoTrack;
        for (PublicationSettings.VideoSettings video : settings.video) {
            for (int scale = 1; scale <= 4; scale *= 2) {
                HashMap<String, Integer> size = new HashMap<>();
                size.put("width", video.width / scale);
                size.put("height", video.height / scale);
                capabilities.video.resolutions.add(size);
            }
            capabilities.video.frameRates.add(video.frameRate);
        }
    }

    public String getStreamId() {
        return streamId;
    }

    public void addEventListener(StreamEvents.Listener listener) {
        listeners.add(listener);
    }

    /** True until the publisher stops the stream or leaves. */
    public boolean isActive() {
        return active;
    }

    void end() {
        active = false;
        for (StreamEvents.Listener listener : listeners) {
            listener.onEnd();
        }
    }

    /**
     * A statistics report of this stream as sent (outbound) or received (inbound) at the given
     * size: no media flows in-process, so the counters are 0.
     */
    RTCStatsReport statsReport(boolean outbound, int width, int height) {
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        String codecId = "codec_" + streamId;
        boolean video = !settings.video.isEmpty();
        String mimeType = video ? "video/" + settings.video.get(0).codec
                : settings.audio.isEmpty() ? "" : "audio/" + settings.audio.get(0).codec;
        Map<String, Object> codec = new HashMap<>();
        codec.put("mimeType", mimeType);
        stats.put(codecId, new RTCStats("codec", codec));
        Map<String, Object> rtp = new HashMap<>();
        rtp.put("mediaType", video ? "video" : "audio");
        rtp.put("codecId", codecId);
        rtp.put(outbound ? "bytesSent" : "bytesReceived", BigInteger.ZERO);
        rtp.put(outbound ? "packetsSent" : "packetsReceived", 0L);
        rtp.put(outbound ? "framesEncoded" : "framesDecoded", 0L);
        stats.put("rtp_" + streamId, new RTCStats(outbound ? "outbound-rtp" : "inbound-rtp", rtp));
        Map<String, Object> track = new HashMap<>();
        track.put("kind", video ? "video" : "audio");
        if (video) {
            track.put("frameWidth", (long) width);
            track.put("frameHeight", (long) height);
        }
        stats.put("track_" + streamId, new RTCStats("track", track));
        return new RTCStatsReport(stats);
    }
}
