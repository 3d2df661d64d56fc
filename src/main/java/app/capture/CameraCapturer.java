/*
 * Wraps a WebRTC Camera1 capturer as a CaptureSource for camera video. create() picks a device by
 * facing, builds the capturer and stores the requested width, height and frame rate, which the
 * getters return unchanged. Capturing itself is left to the Camera1Capturer parent; this class
 * adds device selection and the reported format.
 */
package app.capture;

import rtc.media.CaptureSource;
import rtc.media.Media;

import org.webrtc.Camera1Capturer;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;

public final class CameraCapturer extends Camera1Capturer implements CaptureSource {
    private int fps;
    private int width;
    private int height;

    private CameraCapturer(String deviceName, boolean captureToTexture) {
        // Passes null in place of a camera events handler.
        super(deviceName, null, captureToTexture);
    }

    /**
     * Size and rate are written to the fields after construction and are only reported through the
     * getters, not applied here.
     */
    public static CameraCapturer create(int width, int height, int fps, boolean captureToTexture, boolean isFrontCamera) {
        String camera = findDeviceName(captureToTexture, isFrontCamera);
        CameraCapturer capturer = new CameraCapturer(camera, captureToTexture);
        capturer.width = width;
        capturer.height = height;
        capturer.fps = fps;
        return capturer;
    }

    /**
     * Returns the first device whose facing matches the request; if none matches, for example a
     * front camera asked for where only a back one exists, it falls back to the first device
     * listed.
     */
    private static String findDeviceName(boolean captureToTexture, boolean isFrontCamera) {
        CameraEnumerator enumerator = new Camera1Enumerator(captureToTexture);
        String selectedDeviceName = null;
        for (String enumeratorDeviceName : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(enumeratorDeviceName) && isFrontCamera) {
                selectedDeviceName = enumeratorDeviceName;
                break;
            } else if (enumerator.isBackFacing(enumeratorDeviceName) && !isFrontCamera) {
                selectedDeviceName = enumeratorDeviceName;
                break;
            }
        }
        if (selectedDeviceName == null) {
            selectedDeviceName = enumerator.getDeviceNames()[0];
        }
        return selectedDeviceName;
    }

    @Override
    public Media.Video.SourceType getSourceType() {
        return Media.Video.SourceType.CAMERA;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
