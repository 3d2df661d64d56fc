// Stand-in for WebRTC's VideoTrack: takes the sinks that are added to it; no frames flow.
package org.webrtc;

public class VideoTrack {
    /**
     * Sinks are dropped here.
     */
    public void addSink(VideoSink sink) {
    }

    public void removeSink(VideoSink sink) {
    }
}
