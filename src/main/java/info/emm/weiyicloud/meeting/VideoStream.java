/*
 * Ties one capturer to the Publication built from it, tagged with type, user id and device key,
 * and tracks its preview surface, its published track and a 0/1/2 video state. setVideoCall keeps
 * the rendering flag and the state in step with the track. stopVideoCall, stopRendering and
 * setEnabled each stop only one part, while release stops all of them and disposes the capturer
 * and the stream, after which the object must not be used.
 */
package info.emm.weiyicloud.meeting;

import java.util.HashMap;

import org.webrtc.CameraVideoCapturer;

import i.a.Publication;
import i.b.PublishedTrack;
import info.emm.weiyicloud.user.VideoStates;
import info.emm.weiyicloud.widget.WySurface;
import rtc.media.CaptureSource;

/**
 * One local camera: its capturer, the local stream made from it (capture starts here), the
 * surface that previews it, and the publication of the stream ("video call"). Video state: 0
 * idle, 1 publishing, 2 published. Rendering means the stream is being sent to the room.
 */
public class VideoStream implements VideoStates {
    private final CaptureSource capturer;
    private final Publication stream;
    private WySurface surface;
    private PublishedTrack videoCall;
    private boolean rendering;
    /**
     * Written only under this object's lock; setVideoCall only ever sets 0 or 2, so state 1 comes
     * only through onVideoState.
     */
    private int videoState;
    /** Capture runs from creation until setEnabled(false). */
    private volatile boolean enabled = true;

    public VideoStream(CaptureSource capturer, String userId, String deviceKey) {
        this.capturer = capturer;
        // Built once from the capturer and kept for the object's life; only release disposes it.
        this.stream = new Publication(capturer);
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("type", "video");
        attributes.put("userId", userId);
        attributes.put("name", deviceKey);
        // getName reads "name" back from these attributes, so it returns the device key given
        // here.
        stream.setAttributes(attributes);
    }

    public Publication getStream() {
        return stream;
    }

    /** The device key the stream is named by. */
    public String getName() {
        return stream.getAttributes().get("name");
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Shows the local stream in the surface. */
    public void attachTo(WySurface surface) {
        this.surface = surface;
        // Only the latest surface is remembered and later cleared, so call stopRendering first
        // when moving the preview to another surface.
        surface.setVideoStream(stream);
    }

    /** Stops the local preview; capture and any publication go on. */
    public void stopRendering() {
        // A second call does nothing, because surface is null after the first.
        if (surface != null) {
            surface.setVideoStream(null);
            surface = null;
        }
    }

    public synchronized boolean isRendering() {
        return rendering;
    }

    /**
     * setVideoCall overwrites this flag whenever a track is set or cleared.
     */
    public synchronized void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    /** A track means published (2, rendering); null means idle (0). */
    public synchronized void setVideoCall(PublishedTrack videoCall) {
        this.videoCall = videoCall;
        rendering = videoCall != null;
        // A track gives rendering true and state 2; null gives rendering false and state 0, which
        // overwrites any state that onVideoState set, such as a 1.
        videoState = videoCall == null ? 0 : 2;
    }

    public synchronized PublishedTrack getVideoCall() {
        return videoCall;
    }

    public synchronized boolean hasVideoCall() {
        return videoCall != null;
    }

    /** Stops publishing; capture and preview go on. */
    public void stopVideoCall() {
        // Does nothing when no track is published.
        PublishedTrack call = getVideoCall();
        if (call != null) {
            call.stop();
            setVideoCall(null);
        }
    }

    public void changeFormat(int width, int height, int fps) {
        // Passed straight to the capturer; neither the enabled flag nor the publication is
        // touched.
        capturer.changeCaptureFormat(width, height, fps);
    }

    public void stopCapture() {
        capturer.stopCapture();
    }

    public void setEnabled(boolean enabled) {
        // Turning capture back on restarts it with the size and rate the capturer reports; the
        // flag is volatile, so isEnabled on another thread sees the change.
        this.enabled = enabled;
        if (enabled) {
            capturer.startCapture(capturer.getWidth(), capturer.getHeight(), capturer.getFps());
        } else {
            capturer.stopCapture();
        }
    }

    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        // Only a CameraVideoCapturer can switch; otherwise a given handler gets an error at once
        // and nothing changes.
        if (capturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) capturer).switchCamera(handler);
        } else if (handler != null) {
            handler.onCameraSwitchError("not a switchable camera");
        }
    }

    /** Stops publishing and preview, and frees the capturer and the stream. */
    public void release() {
        // Publication and preview are stopped first, so nothing still uses the capturer or the
        // stream when they are freed.
        stopVideoCall();
        stopRendering();
        capturer.stopCapture();
        capturer.dispose();
        stream.dispose();
    }

    @Override
    public synchronized boolean checkVideo(int expectedState) {
        // True only when the state equals expectedState exactly, for example checkVideo(2) after
        // setVideoCall(track).
        return videoState == expectedState;
    }

    @Override
    public synchronized void onVideoState(int newState) {
        videoState = newState;
    }
}
