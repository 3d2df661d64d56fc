// Stand-in for WebRTC's CameraEnumerator: lists the cameras.
package org.webrtc;

/**
 * WebRTC's interface also declares getSupportedFormats and createCapturer.
 */
public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);
}
