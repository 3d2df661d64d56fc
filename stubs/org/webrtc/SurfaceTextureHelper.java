// Stand-in for WebRTC's SurfaceTextureHelper: holds the SurfaceTexture a capturer draws into.
package org.webrtc;

import android.graphics.SurfaceTexture;

public class SurfaceTextureHelper {
    private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        // Starts no thread or GL context here.
        return new SurfaceTextureHelper();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
