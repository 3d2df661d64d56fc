/*
 * Wraps a WebRTC SurfaceViewRenderer in a FrameLayout that feeds it a VideoTrack and positions it
 * inside the view's bounds. The renderer is bound to the track only while a track is set and the
 * view is in a window. attachRenderer initialises it with the shared EGL context and adds it as a
 * sink, and releaseRenderer undoes both and forgets the frame size. Frame-size reports are stored
 * under renderLock and trigger a relayout. onLayout then uses that size and the scaling type to
 * fit, fill or balance the renderer inside the view.
 */
package info.emm.weiyicloud.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.ColorIds;
import info.emm.weiyicloud.meeting.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class WyVideoRenderer extends FrameLayout {
    private static final String LOG_TAG = WyRenderer.class.getSimpleName();
    /**
     * Looked up once per class load, and left null when no public isInLayout() returning boolean
     * exists. In that case, or on any invoke failure, invokeIsInLayout reports false.
     */
    private final static Method IS_IN_LAYOUT_METHOD;

    static {
        Method found = null;
        try {
            final Method m = WyVideoRenderer.class.getMethod("isInLayout");
            if (boolean.class.isAssignableFrom(m.getReturnType())) {
                found = m;
            }
        } catch (NoSuchMethodException e) {
            //Continue...
        }
        IS_IN_LAYOUT_METHOD = found;
    }

    private boolean invokeIsInLayout() {
        boolean inLayout = false;
        if (IS_IN_LAYOUT_METHOD != null) {
            try {
                inLayout = (boolean) IS_IN_LAYOUT_METHOD.invoke(this);
            } catch (IllegalAccessException e) {
                //Continue...
            } catch (InvocationTargetException e) {
                //Continue...
            }
        }
        return inLayout;
    }

    private SurfaceViewRenderer surfaceViewRenderer;
    private VideoTrack videoTrack;
    private final Object renderLock = new Object();
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mirror;
    private boolean rendererAttached;
    /**
     * The new size is written under renderLock because onLayout reads it under the same lock. The
     * relayout is posted so it runs on the view's thread rather than the caller's.
     */
    private RendererCommon.RendererEvents rendererEvents = new RendererCommon.RendererEvents() {
        @Override
        public void onFirstFrameRendered() {
        }

        @Override
        public void onFrameResolutionChanged(int width, int height, int rotation) {
            synchronized (renderLock) {
                frameWidth = width;
                frameHeight = height;
                frameRotation = rotation;
            }
            post(WyVideoRenderer.this::requestLayoutSafe);
        }
    };
    private int frameWidth, frameHeight, frameRotation;

    public interface RenderStateListener {
        public void onRenderStart();

        public void onRenderStop();
    }

    protected WyVideoRenderer(Context context) {
        super(context);
        surfaceViewRenderer = new SurfaceViewRenderer(context);
        addView(surfaceViewRenderer);
    }

    /**
     * Acts only while attached, so a second call does nothing. A failed sink removal is logged and
     * release still goes ahead. Zeroing the frame size makes the fit and balanced layouts collapse
     * the renderer until a new resolution arrives.
     */
    private void releaseRenderer() {
        if (rendererAttached) {
            if (videoTrack != null) {
                try {
                    videoTrack.removeSink(surfaceViewRenderer);
                } catch (Throwable throwable) {
                    AppLogger.logWarning(LOG_TAG, "Failed to remove renderer" + throwable);
                }
            }
            if (surfaceViewRenderer != null) {
                surfaceViewRenderer.release();
            }

            rendererAttached = false;
            synchronized (renderLock) {
                frameWidth = 0;
                frameHeight = 0;
                frameRotation = 0;
            }
            requestLayoutSafe();
        }
    }

    /**
     * Always asks the child renderer for a layout. When no layout pass is running, it also calls
     * onLayout directly with the current bounds, so a new frame size, mirror or scaling type
     * repositions the renderer at once. The lint suppression covers this direct onLayout call.
     */
    @SuppressLint("WrongCall")
    private void requestLayoutSafe() {
        if (surfaceViewRenderer != null) {
            surfaceViewRenderer.requestLayout();
        }

        if (!invokeIsInLayout()) {
            onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        }
    }

    /**
     * Needs all three: not yet attached, a track, and a window. Otherwise it does nothing and a
     * later onAttachedToWindow or setVideoStream retries. If addSink throws, the freshly
     * initialised renderer is released and rendererAttached stays false, so the next attempt
     * starts with a new init.
     */
    private void attachRenderer() {
        if (!rendererAttached && videoTrack != null && ViewCompat.isAttachedToWindow(this)) {
            final EglBase.Context context = MeetingController.getInstance().getEglBase().getEglBaseContext();
            if (context == null) {
                AppLogger.logWarning(LOG_TAG, "Failed to render a VideoTrack!");
                return;
            }
            surfaceViewRenderer.init(context, rendererEvents);
            try {
                videoTrack.addSink(surfaceViewRenderer);
            } catch (Throwable failure) {
                AppLogger.logWarning(LOG_TAG, "Failed to add renderer" + failure.getMessage());
                surfaceViewRenderer.release();
                return;
            }
            rendererAttached = true;
        }
    }

    public void setBlackBackground() {
        if (surfaceViewRenderer != null) {
            surfaceViewRenderer.setBackgroundColor(
                    getResources().getColor(ColorIds.hd_color_main_black));
        }
    }

    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return surfaceViewRenderer;
    }

    @Override
    protected void onAttachedToWindow() {
        // An IllegalStateException from attaching is swallowed, and the finally block ensures the
        // framework's attach handling always runs.
        try {
            attachRenderer();
        } catch (IllegalStateException e) {

        } finally {
            super.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            releaseRenderer();
        } finally {
            super.onDetachedFromWindow();
        }
    }


    /**
     * Computes the child rectangle in this view's local coordinates. An empty view, or fit and
     * balanced before any frame size is known, gives an all-zero rectangle that hides the
     * renderer, while fill always takes the whole view. Frame size and scaling type are copied
     * under renderLock so one consistent set is used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int height = b - t;
        final int width = r - l;

        AppLogger.logInfo(LOG_TAG, changed + "：onLayout left=" + l + " top=" + t + " right=" + r + " bottom=" + b + "  width=" + width + " height=" + height);
        if (height == 0 || width == 0) {
            l = t = r = b = 0;
        } else {
            int frameWidth, frameHeight, frameRotation;
            final RendererCommon.ScalingType scalingType;
            synchronized (renderLock) {
                frameWidth = this.frameWidth;
                frameHeight = this.frameHeight;
                frameRotation = this.frameRotation;
                scalingType = this.scalingType;
            }

            switch (scalingType) {
                case SCALE_ASPECT_FILL:
                    l = 0;
                    t = 0;
                    r = width;
                    b = height;
                    break;
                case SCALE_ASPECT_FIT:
                    // Fit frame inside view.
                    if (frameWidth != 0 && frameHeight != 0) {
                        int scaledWidth, scaledHeight;
                        if (frameRotation % 180 == 0) {
                            scaledWidth = frameWidth;
                            scaledHeight = frameHeight;
                        } else {
                            scaledHeight = frameWidth;
                            scaledWidth = frameHeight;
                        }
                        final Point scaledResolution = new Point();
                        // Compares aspect ratios by cross-multiplying, matches the tighter side
                        // and scales the other. For a 1000x500 view and a 640x480 frame at
                        // rotation 0, 480000 < 320000 is false, so the height is 500 and the width
                        // is round(640*500/480)=667. That is centred at l=166, t=0, r=833, b=500.
                        // At rotation 90 the sides swap first, giving 375x500.
                        if (scaledHeight * width < scaledWidth * height) {
                            scaledResolution.x = width;
                            scaledResolution.y = Math.round(scaledHeight * width / (float) scaledWidth);
                        } else {
                            scaledResolution.y = height;
                            scaledResolution.x = Math.round(scaledWidth * height / (float) scaledHeight);
                        }

                        l = (width - scaledResolution.x) / 2;
                        t = (height - scaledResolution.y) / 2;
                        r = l + scaledResolution.x;
                        b = t + scaledResolution.y;
                        break;
                    }
                    // No frame size yet: hide the renderer.
                    l = t = r = b = 0;
                    break;
                case SCALE_ASPECT_BALANCED:
                    // Fit frame inside view.
                    if (frameWidth != 0 && frameHeight != 0) {
                        float aspect = 0.0F;
                        if (frameRotation % 180 == 0) {
                            aspect = 1.0F * frameWidth / frameHeight;
                        } else {
                            aspect = 1.0F * frameHeight / frameWidth;
                        }

                        // The aspect ratio uses the rotated sides, and the library turns it into a
                        // display size for the balanced type, centred like the fit case.
                        Point displaySize = RendererCommon.getDisplaySize(scalingType, aspect, width, height);
                        l = (width - displaySize.x) / 2;
                        t = (height - displaySize.y) / 2;
                        r = l + displaySize.x;
                        b = t + displaySize.y;
                        break;
                    }
                    // No frame size yet: hide the renderer.
                    l = t = r = b = 0;
                    break;
                // Any other scaling type keeps the bounds that were passed to onLayout.
                default:
                    break;
            }
        }
        if (surfaceViewRenderer != null) {
            AppLogger.logInfo(LOG_TAG, "：surfaceViewRenderer onLayout left=" + l + " top=" + t + " right=" + r + " bottom=" + b + "  width=" + width + " height=" + height);
            surfaceViewRenderer.layout(l, t, r, b);
        }
    }

    public void setMirror(boolean mirror) {
        if (this.mirror != mirror) {
            this.mirror = mirror;
            surfaceViewRenderer.setMirror(mirror);
            requestLayoutSafe();
        }
    }

    public void setRenderListener(RenderStateListener renderListener) {
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }


    /**
     * Setting the same type again returns early without layout work. The field is written under
     * renderLock because onLayout reads it there.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        synchronized (renderLock) {
            if (this.scalingType == scalingType) {
                return;
            }
            this.scalingType = scalingType;
            if (surfaceViewRenderer != null) {
                surfaceViewRenderer.setScalingType(scalingType);
                surfaceViewRenderer.requestLayout();
            }
        }
        requestLayoutSafe();
    }

    /**
     * Passing the current track does nothing. From null to A, it attaches and sets a black
     * background. From A to B, it releases and reattaches without touching the background. From A
     * to null, it sets the black background before releasing. Attaching succeeds only in a window;
     * otherwise it waits for onAttachedToWindow.
     */
    public void setVideoStream(VideoTrack videoStream) {
        final VideoTrack oldVideoTrack = this.videoTrack;
        if (oldVideoTrack != videoStream) {
            if (oldVideoTrack != null) {
                if (videoStream == null) {
                    setBlackBackground();
                }
                releaseRenderer();
            }
            this.videoTrack = videoStream;
            if (videoTrack != null) {
                attachRenderer();
                if (oldVideoTrack == null) {
                    setBlackBackground();
                }
            }
        }
    }

    /**
     * Gives the SurfaceViewRenderer the same visibility explicitly, with its animation cleared,
     * before changing this view's own visibility.
     */
    @Override
    public void setVisibility(int visible) {
        clearAnimation();
        if (surfaceViewRenderer != null) {
            surfaceViewRenderer.clearAnimation();
            surfaceViewRenderer.setVisibility(visible);
        }
        super.setVisibility(visible);
    }

    /**
     * Sets the elevation to index, then the surface layering flags. -1 falls into case 0 and
     * clears both on-top and media overlay, 1 sets media overlay, 2 sets on-top, and other values
     * change only the elevation.
     */
    public void setZOrder(int index) {
        if (surfaceViewRenderer == null) {
            return;
        }
        surfaceViewRenderer.setZ(index);
        switch (index) {
            case -1:
                surfaceViewRenderer.setZOrderOnTop(false);
            case 0:
                surfaceViewRenderer.setZOrderMediaOverlay(false);
                break;
            case 1:
                surfaceViewRenderer.setZOrderMediaOverlay(true);
                break;
            case 2:
                surfaceViewRenderer.setZOrderOnTop(true);
        }
    }
}
