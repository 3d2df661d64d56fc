// Stand-in for WebRTC's VideoFrame: one captured picture with its rotation and time stamp (no renderer reads it here).
package org.webrtc;

public class VideoFrame {
    public interface Buffer {
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
    }

    /**
     * Releases no buffer here.
     */
    public void release() {
    }
}
