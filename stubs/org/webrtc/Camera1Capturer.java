// Stand-in for WebRTC's Camera1Capturer (a device): knows which camera it uses and switches cameras; delivers no frames.
package org.webrtc;

import android.content.Context;

public class Camera1Capturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private String deviceName;

    public Camera1Capturer(String cameraName, CameraEventsHandler eventsHandler, boolean captureToTexture) {
        this.enumerator = new Camera1Enumerator(captureToTexture);
        this.deviceName = cameraName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /** Moves to the next camera the enumerator lists; needs a second camera. */
    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        // Switches at once on the calling thread here; WebRTC switches on its camera thread.
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (handler != null) {
                handler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        int next = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(deviceName)) {
                next = (i + 1) % names.length;
            }
        }
        deviceName = names[next];
        if (handler != null) {
            handler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
        }
    }
}
