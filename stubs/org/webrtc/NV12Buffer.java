// Stand-in for WebRTC's NV12Buffer: a frame's pixels as a Y plane followed by interleaved U and V (no renderer reads them here).
package org.webrtc;

import java.nio.ByteBuffer;

public class NV12Buffer implements VideoFrame.Buffer {
    /**
     * Stores nothing and never calls releaseCallback.
     */
    public NV12Buffer(int width, int height, int stride, int sliceHeight, ByteBuffer buffer, Runnable releaseCallback) {
    }
}
