/*
 * Hosts a WebRTC SurfaceViewRenderer inside a FrameLayout and binds it to one video track at a
 * time. setVideoStream swaps tracks on the main thread; attachRenderer initializes the surface
 * with the shared EGL context and adds it as a sink only once the view is attached to a window,
 * while detachRenderer removes the sink, releases the surface and drops it. Frame-size events from
 * the renderer are stored under layoutLock and trigger requestRelayout, whose onLayout positions
 * the surface by the current scaling type. renderLock guards the initialized flag and the track,
 * and RenderListener is told of the first frame and of stops.
 */
package info.emm.weiyicloud.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import i.a.AttributedStream;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.R;
import info.emm.weiyicloud.meeting.AppLogger;
import info.emm.weiyicloud.prefs.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class WyRenderer extends FrameLayout {

    private static final String TAG = WyRenderer.class.getSimpleName();
    /**
     * Set to null by releaseSurface; attachRenderer creates a replacement when it next runs.
     */
    private SurfaceViewRenderer surfaceView;
    private EglBase.Context eglContext;
    /**
     * Held by attachRenderer, detachRenderer and setVideoStream while they read or change
     * initialized and videoTrack.
     */
    private final Object renderLock = new Object();
    /**
     * Guards the frame size, rotation and scalingType, which renderer callbacks write and onLayout
     * reads.
     */
    private final Object layoutLock = new Object();
    /**
     * True between surfaceView.init in attachRenderer and release in detachRenderer, so init and
     * release each run once per attachment.
     */
    private boolean initialized = false;
    private VideoTrack videoTrack;
    private RenderListener renderListener;
    private Context context;
    private boolean mirrored = false;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    /**
     * Zero means no frame size is known yet; onLayout then gives the surface an empty rectangle in
     * the fit and balanced modes.
     */
    private int frameWidth = 0;
    private int frameRotation = 0;
    private int frameHeight = 0;
    /**
     * Renderer callbacks forward to notifyFirstFrame and updateFrameSize, which each get back onto
     * the main thread themselves.
     */
    private RendererCommon.RendererEvents rendererEvents = new RendererCommon.RendererEvents() {
        public void onFirstFrameRendered() {
            WyRenderer.this.notifyFirstFrame();
        }

        public void onFrameResolutionChanged(int frameWidth, int frameHeight, int rotation) {
            WyRenderer.this.updateFrameSize(frameWidth, frameHeight, rotation);
        }
    };
    /**
     * -1 is the default mode, in which setZOrder clears both the on-top and media-overlay flags.
     */
    private int zOrder = -1;

    public WyRenderer(Context context) {
        this(context, null);
    }

    public WyRenderer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WyRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WyRenderer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        surfaceView = new SurfaceViewRenderer(context);
        // The EGL context comes from the shared MeetingController, so every renderer draws with
        // the same EGL base.
        eglContext = MeetingController.getInstance().getEglBase().getEglBaseContext();
        addView(surfaceView);
        // mirrored starts false, so this call changes nothing; attachRenderer applies the mirror
        // state later.
        setMirror(false);
        setBackgroundColor(getResources().getColor(R.color.hd_color_main_black));
    }

    private void updateFrameSize(int frameWidth, int frameHeight, int rotation) {
        // Any change among width, height or rotation gives a single relayout.
        boolean changeSize = false;
        synchronized (this.layoutLock) {
            if (this.frameWidth != frameWidth) {
                this.frameWidth = frameWidth;
                changeSize = true;
            }

            if (this.frameRotation != rotation) {
                this.frameRotation = rotation;
                changeSize = true;
            }

            if (this.frameHeight != frameHeight) {
                this.frameHeight = frameHeight;
                changeSize = true;
            }
        }

        if (changeSize) {
            // Posted rather than called, so the relayout runs on the UI thread after the lock is
            // released.
            this.post(this::requestRelayout);
        }

    }

    private void runOnMainThread(Runnable runnable) {
        // Inline on the main thread, otherwise queued, so callers get ordered UI work from any
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            this.post(runnable);
        }

    }

    /**
     * Returns false whenever the method cannot be found or its call fails, which makes
     * requestRelayout run onLayout directly.
     */
    private boolean callIsInLayout() {
        Method method = IsInLayoutMethodCache.getIsInLayoutMethod();
        if (method != null) {
            try {
                return (Boolean) method.invoke(this);
            } catch (IllegalAccessException | InvocationTargetException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    static class IsInLayoutMethodCache {
        private static Method isInLayoutMethod;

        IsInLayoutMethodCache() {
        }

        public static Method getIsInLayoutMethod() {
            // A failed lookup leaves the field null, so the lookup is tried again on the next
            // call.
            if (isInLayoutMethod == null) {
                lookupIsInLayoutMethod();
            }

            return isInLayoutMethod;
        }

        static void lookupIsInLayoutMethod() {
            Method m = null;

            try {
                m = WyVideoRenderer.class.getMethod("isInLayout");
                // Only a method returning primitive boolean is kept, because callIsInLayout casts
                // the result to Boolean.
                if (m.getReturnType() != boolean.class) {
                    m = null;
                }
            } catch (NoSuchMethodException e) {
            }

            isInLayoutMethod = m;
        }
    }

    private void notifyFirstFrame() {
        // The listener is called on the main thread even though the first-frame event comes from
        // the renderer.
        runOnMainThread(() -> {
            LogUtils.logInfo(TAG, "onFirstFrameRendered: ");
            if (renderListener != null) {
                renderListener.onFirstFrame();
            }
        });
    }
    private void detachRenderer() {
        synchronized (this.renderLock) {
            // Does nothing unless attachRenderer completed init, so repeated detaches are
            // harmless.
            if (this.initialized) {
                if (this.videoTrack != null) {
                    this.videoTrack.removeSink(this.surfaceView);
                }

                // This nulls surfaceView, so the next attach builds a new SurfaceViewRenderer.
                releaseSurface();
                this.initialized = false;
                synchronized (this.layoutLock) {
                    // The frame size is reset so a later track starts with an empty layout until
                    // its own resolution event arrives.
                    this.frameWidth = 0;
                    this.frameRotation = 0;
                    this.frameHeight = 0;
                }

                this.requestRelayout();
                this.removeAllViews();
                this.invalidate();
                // onRenderStopped is sent on the main thread, after the views are removed.
                this.runOnMainThread(this.releaseTask);
            }
        }
    }

    /**
     * Reports the end of rendering; it is run by detachRenderer only when a surface was actually
     * released.
     */
    Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            if (renderListener != null) {
                renderListener.onRenderStopped();
            }
        }
    };

    @SuppressLint("WrongCall")
    private void requestRelayout() {
        if (surfaceView != null) {
            this.surfaceView.requestLayout();
        }

        // Outside a layout pass, onLayout is called directly with the current bounds so the
        // surface moves at once instead of waiting for the parent.
        if (!this.callIsInLayout()) {
            this.onLayout(false, this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
        }

    }

    private void attachRenderer() {
        synchronized (this.renderLock) {
            // All three conditions are needed: not already running, a track to show, and a window
            // to draw into; otherwise a later attach or setVideoStream retries.
            if (!this.initialized && this.videoTrack != null && ViewCompat.isAttachedToWindow(this)) {
                if (this.eglContext == null) {
                    AppLogger.logWarning(TAG, "Failed to render a VideoTrack!");
                    return;
                }

                // A surface released by an earlier detach is replaced here and added back as a
                // child.
                if (this.surfaceView == null) {
                    surfaceView = new SurfaceViewRenderer(context);
                    this.addView(surfaceView);
                }

                // Flip the flag so that setMirror re-applies the current value to the surface
                boolean mirror = this.mirrored;
                this.mirrored = !mirror;
                this.setMirror(mirror);
                // scalingType and zOrder are applied again, because a new surface starts with none
                // of the stored settings.
                this.setScalingType(scalingType);
                this.setZOrder(zOrder);
                if (!this.initialized && this.surfaceView != null) {
                    this.initialized = true;
                    // init must come before addSink so the surface has its EGL setup before frames
                    // arrive.
                    this.surfaceView.init(this.eglContext, this.rendererEvents);
                }

                this.videoTrack.addSink(this.surfaceView);
            }

        }
    }

    public void releaseSurface() {
        if (surfaceView != null) {
            // The surface is cleared to black before release so no last frame is left on screen.
            surfaceView.setBackgroundColor(getResources().getColor(R.color.hd_color_main_black));
            surfaceView.clearImage();
            surfaceView.release();
            surfaceView = null;
        }
    }

    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return surfaceView;
    }

    public int getZOrder() {
        return zOrder;
    }

    protected void onAttachedToWindow() {
        try {
            this.attachRenderer();
        } catch (IllegalStateException e) {

        } finally {
            super.onAttachedToWindow();
        }
        AppLogger.logInfo(TAG, "onAttachedToWindow: ");
    }

    protected void onDetachedFromWindow() {
        try {
            this.detachRenderer();
        } finally {
            // Runs even if detaching throws, so the framework's detach bookkeeping is always done.
            super.onDetachedFromWindow();
        }

    }


    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Point displaySize = new Point();
        int layoutLeft = 0;
        int layoutTop = 0;
        int layoutRight = 0;
        int layoutBottom = 0;
        int height = bottom - top;
        int width = right - left;
        // The surface's rectangle is worked out inside this view's own width and height; an empty
        // view or an unknown frame size leaves it at 0,0,0,0.
        AppLogger.logInfo(TAG,changed +"：onLayout left="+left +" top="+top +" right="+right +" bottom="+bottom +"  width=" + width +" height=" + height);
        if (height != 0 && width != 0) {
            int frameWidth;
            int frameRotation;
            int frameHeight;
            RendererCommon.ScalingType scalingType;
            synchronized (this.layoutLock) {
                frameWidth = this.frameWidth;
                frameRotation = this.frameRotation;
                frameHeight = this.frameHeight;
                scalingType = this.scalingType;
            }

            switch (scalingType) {
                case SCALE_ASPECT_BALANCED:
                    if (frameWidth != 0 && frameHeight != 0) {
                        // At 90 or 270 degrees the sides swap, so the aspect ratio is height over
                        // width.
                        float videoAspectRatio = frameRotation % 180 == 0 ? (float) frameWidth / frameHeight : (float) frameHeight / frameWidth;
                        displaySize = RendererCommon.getDisplaySize(scalingType, videoAspectRatio, width, height);
                        layoutLeft = (width - displaySize.x) / 2;
                        layoutTop = (height - displaySize.y) / 2;
                        layoutRight = layoutLeft + displaySize.x;
                        layoutBottom = layoutTop + displaySize.y;
                    }
                    break;
                case SCALE_ASPECT_FILL:
                    layoutLeft = 0;
                    layoutTop = 0;
                    layoutRight = width;
                    layoutBottom = height;
                    break;
                case SCALE_ASPECT_FIT:
                    if (frameWidth != 0 && frameHeight != 0) {
                        int rotatedHeight = frameRotation % 180 == 0 ? frameHeight : frameWidth;
                        int rotatedWidth = frameRotation % 180 == 0 ? frameWidth : frameHeight;
                        // Compares the two aspect ratios by cross-multiplying: a frame wider than
                        // the view fills the width, otherwise the height.
                        if (rotatedHeight * width < rotatedWidth * height) {
                            displaySize.x = width;
                            // The division is integer and runs before Math.round, so the result is
                            // truncated; for a 1080x1920 view and a 640x480 frame at rotation 0, y
                            // = 1080*480/640 = 810, giving top = (1920-810)/2 = 555 and bottom =
                            // 1365.
                            displaySize.y = Math.round(width * rotatedHeight / rotatedWidth);
                        } else {
                            displaySize.y = height;
                            displaySize.x = Math.round(height * rotatedWidth / rotatedHeight);
                        }

                        layoutLeft = (width - displaySize.x) / 2;
                        layoutTop = (height - displaySize.y) / 2;
                        layoutRight = layoutLeft + displaySize.x;
                        layoutBottom = layoutTop + displaySize.y;
                    }
                    break;
                default:
                    layoutLeft = left;
                    layoutTop = top;
                    layoutRight = right;
                    layoutBottom = bottom;
                    break;
            }
        }
        if (surfaceView != null) {
            surfaceView.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
            // The hardware scaler is enabled again on every layout pass.
            surfaceView.setEnableHardwareScaler(true);
        }

    }

    public void setMirror(boolean mirror) {
        // Changes only when the value differs, which is why attachRenderer flips the flag first to
        // force the surface to be updated.
        if (this.mirrored != mirror) {
            this.mirrored = mirror;
            if (surfaceView != null) {
                this.surfaceView.setMirror(mirror);
            }
            this.requestRelayout();
        }

    }

    public void setRenderListener(RenderListener listener) {
        this.renderListener = listener;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        synchronized (this.layoutLock) {
            // The same type returns early, with no relayout.
            if (this.scalingType == scalingType) {
                return;
            }

            this.scalingType = scalingType;
            if (surfaceView != null) {
                this.surfaceView.setScalingType(scalingType);
                this.surfaceView.requestLayout();
            }
        }

        // Called after the lock is released, so onLayout can take layoutLock itself.
        this.requestRelayout();
    }

    public void setVideoStream(final AttributedStream videoStream) {
        runOnMainThread(() -> {
            VideoTrack oldVideoTrack;
            VideoTrack newVideoTrack;
            synchronized (this.renderLock) {
                // Tracks are compared by reference; a stream with no track counts as null, which
                // detaches the current track.
                newVideoTrack = videoStream == null ? null : videoStream.getVideoTrack();
                oldVideoTrack = this.videoTrack;
            }
            if (oldVideoTrack != newVideoTrack) {
                try {
                    if (oldVideoTrack != null) {
                        this.detachRenderer();
                        if (newVideoTrack == null) {
                            // Detach releases the surface only when it was initialized; this also
                            // frees a surface that was never attached.
                            this.releaseSurface();
                        }
                    }

                    this.videoTrack = newVideoTrack;
                    if (newVideoTrack != null) {
                        // attachRenderer may still do nothing if the view is not in a window;
                        // onAttachedToWindow retries then.
                        this.attachRenderer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public void setVisibility(int visibility) {
        // Animations are cleared on both views so the surface takes the new visibility together
        // with its parent.
        this.clearAnimation();
        if (surfaceView != null) {
            this.surfaceView.clearAnimation();
            this.surfaceView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    public void setZOrder(int zOrder) {
        // The value is stored before the null check, so attachRenderer can apply it to a surface
        // created later.
        this.zOrder = zOrder;
        if (surfaceView == null) {
            return;
        }
        surfaceView.setZ(zOrder);
        // -1 clears both flags, 0 clears only the media-overlay flag, 1 sets it, 2 puts the
        // surface on top; any other value only sets the elevation.
        switch (zOrder) {
            case -1:
                surfaceView.setZOrderOnTop(false);
                surfaceView.setZOrderMediaOverlay(false);
                break;
            case 0:
                surfaceView.setZOrderMediaOverlay(false);
                break;
            case 1:
                surfaceView.setZOrderMediaOverlay(true);
                break;
            case 2:
                surfaceView.setZOrderOnTop(true);
        }
    }

    public interface RenderListener {
        void onRenderStopped();
        void onFirstFrame();
    }
}
