// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): a local stream, from a capturer (video, capture started here) or from the microphone.
package i.a;

import java.util.HashMap;

import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoTrack;

import rtc.media.CaptureSource;

public class Publication extends AttributedStream {
    private final CaptureSource capturer;

    public Publication(CaptureSource capturer) {
        this.capturer = capturer;
        videoTrack = new VideoTrack();
        capturer.initialize(SurfaceTextureHelper.create("CaptureThread", null), ContextInitialization.context, null);
        capturer.startCapture(capturer.getWidth(), capturer.getHeight(), capturer.getFps());
    }

    public Publication(AudioConstraints constraints) {
        this.capturer = null;
    }

    public CaptureSource getCapturer() {
        return capturer;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes.clear();
        this.attributes.putAll(attributes);
    }

    /** Drops the video track; the capturer stays with its owner. */
    public void dispose() {
        videoTrack = null;
    }
}
