// Stand-in for WebRTC's VideoCapturer: the capture device interface.
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    /**
     * Declares no InterruptedException, unlike WebRTC's VideoCapturer, whose stopCapture throws
     * it.
     */
    void stopCapture();

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
