// Stand-in for WebRTC's VideoSink: something a VideoTrack hands its frames to (no frames flow here).
package org.webrtc;

/**
 * Lacks WebRTC's onFrame.
 */
public interface VideoSink {
}
