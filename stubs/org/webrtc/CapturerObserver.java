// Stand-in for WebRTC's CapturerObserver: what a capturer hands its frames to (the stand-in capturers deliver none).
package org.webrtc;

/**
 * WebRTC's also declares onCapturerStarted and onCapturerStopped.
 */
public interface CapturerObserver {
    void onFrameCaptured(VideoFrame frame);
}
