// Stand-in for WebRTC's NV12Buffer: a frame's pixels as a Y plane followed by interleaved U and V.
package org.webrtc;

import java.nio.ByteBuffer;

public class NV12Buffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer buffer;

    public NV12Buffer(int width, int height, int stride, int sliceHeight, ByteBuffer buffer, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.buffer = buffer;
    }
}
