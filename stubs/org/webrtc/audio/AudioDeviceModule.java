// Stand-in for WebRTC's AudioDeviceModule (the audio device).
package org.webrtc.audio;

/**
 * Declares none of WebRTC's methods.
 */
public interface AudioDeviceModule {
}
