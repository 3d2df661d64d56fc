// Stand-in for WebRTC's RendererCommon: the renderer callbacks, the scaling types, and the display size computation.
package org.webrtc;

import android.graphics.Point;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    // Share of the video that must stay visible when it is cropped to fill the view in balanced mode.
    private static final float BALANCED_VISIBLE_FRACTION = 0.5625f;

    /**
     * Size to lay the video out in, inside maxWidth x maxHeight: FIT shows the whole video, FILL
     * fills the whole area, BALANCED crops at most down to BALANCED_VISIBLE_FRACTION of the video.
     */
    public static Point getDisplaySize(ScalingType scalingType, float videoAspectRatio, int maxWidth, int maxHeight) {
        // Negative aspect ratios and empty areas also return the whole area here; WebRTC does so
        // only for a zero ratio.
        if (scalingType == ScalingType.SCALE_ASPECT_FILL || videoAspectRatio <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return new Point(maxWidth, maxHeight);
        }
        float visible = scalingType == ScalingType.SCALE_ASPECT_FIT ? 1f : BALANCED_VISIBLE_FRACTION;
        int width = Math.min(maxWidth, Math.round(maxHeight * videoAspectRatio / visible));
        int height = Math.min(maxHeight, Math.round(maxWidth / videoAspectRatio / visible));
        return new Point(width, height);
    }
}
