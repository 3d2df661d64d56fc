/*
 * Adapts WebRTC's Android screen capturer to the CaptureSource interface for screen casting,
 * holding the requested size and always reporting 30 frames per second.
 */
package app.capture;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.projection.MediaProjection;

import rtc.media.CaptureSource;
import rtc.media.Media;

import org.webrtc.ScreenCapturerAndroid;

public class ScreenCapturer extends ScreenCapturerAndroid implements CaptureSource {

    private int height;
    private int width;

    /**
     * Needs API 21 because MediaProjection is used; the intent is the result data of the
     * screen-capture permission request, and the stop callback only calls its parent.
     */
    @TargetApi(21)
    public ScreenCapturer(Intent mediaProjectionPermissionResultData, int width, int height) {
        super(mediaProjectionPermissionResultData, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });
        this.width = width;
        this.height = height;
    }

    @Override
    public Media.Video.SourceType getSourceType() {
        return Media.Video.SourceType.SCREEN_CAST;
    }

    @Override
    public int getFps() {
        return 30;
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
