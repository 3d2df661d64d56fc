// Stand-in for WebRTC's VideoFrame: one captured picture with its rotation and time stamp (no renderer reads it here).
package org.webrtc;

public class VideoFrame {
    public interface Buffer {
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public void release() {
    }
}
