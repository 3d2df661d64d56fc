/*
 * Shows a draggable overlay window, added directly to the WindowManager, that borrows a video
 * surface from the app's layout while it is visible. showFloat adds the window and, through
 * FloatCallback, moves the current WySurface out of its parent into surfaceContainer, remembering
 * that parent in originalParent. closeFloat removes the window, and restoreSurface puts the
 * surface back there. setSurface and removeSurfaceIfCurrent swap or drop the borrowed surface
 * while the window shows. A render listener toggles emptyImage, so a placeholder appears whenever
 * no frames are drawn.
 */
package info.emm.weiyicloud.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import info.emm.weiyicloud.Meeting;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.ViewIds;

import java.util.List;

public class WyFloatView extends RelativeLayout {
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private WySurface floatSurface;

    /**
     * Registered on the borrowed surface while it sits in this window. Render start hides the
     * placeholder and render stop shows it again.
     */
    private WyVideoRenderer.RenderStateListener surfaceCallback = new WyVideoRenderer.RenderStateListener() {
        @Override
        public void onRenderStart() {
            if (floatSurface != null) {
                emptyImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRenderStop() {
            if (floatSurface != null) {
                emptyImage.setVisibility(View.VISIBLE);
            }
        }
    };

    public ViewGroup surfaceContainer;
    public ImageView emptyImage;
    // 悬浮窗移动位置相关
    private float lastRawX;
    private float lastRawY;


    /**
     * Tells a tap from a drag by press length. An up less than 100 ms after the down closes the
     * float and fires onFloatHide, so a 60 ms press closes it while a 150 ms press leaves it open.
     * A zero-length press does not count as a tap.
     */
    View.OnTouchListener dragListener = new View.OnTouchListener() {
        private long downTime = 0;
        private long upTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP: {
                    upTime = System.currentTimeMillis();
                    long pressDuration = upTime - downTime;
                    if (pressDuration > 0 && pressDuration < 100) {
                        closeFloat(true);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves the window by the raw-pointer delta since the last event, so the grab
                    // point stays under the finger. For example, lastRawX 200 and rawX 215 shift
                    // windowParams.x right by 15. The compound assignment truncates the float
                    // delta to int.
                    float rawX = event.getRawX(), rawY = event.getRawY();
                    float x = rawX - lastRawX, y = rawY - lastRawY;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    windowParams.x += x;
                    windowParams.y += y;
                    windowManager.updateViewLayout(v, windowParams);
                }

                default:
                    break;
            }
            return true;
        }
    };

    public interface FloatCallback {
        WySurface getFloatSurface();

        void onFloatShow(WyFloatView wyFloatView);

        void onFloatHide(WyFloatView wyFloatView);
    }

    private FloatCallback floatCallback;
    private ViewGroup originalParent;

    public WyFloatView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(LayoutRes.meeting_video_remote_float, this, false);
        addView(rootView);
        surfaceContainer = rootView.findViewById(ViewIds.weiyi_surface);
        emptyImage = rootView.findViewById(ViewIds.imv_empty);
        setOnTouchListener(dragListener);
    }

    public void bringAppToFront() {
        ActivityManager manager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        tasks.get(tasks.size() - 1).moveToFront();
        Intent intent = new Intent(getContext(), Meeting.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        getContext().startActivity(intent);
    }

    /**
     * Does nothing unless the overlay window is showing. A different surface already shown is
     * first detached, its listeners are cleared and the placeholder is shown, and passing null
     * leaves the window empty. The new surface is removed from its current parent because a view
     * may have only one parent. originalParent is updated only when that parent is not
     * surfaceContainer, so re-adding the surface already shown keeps the layout it must return to.
     */
    public void setSurface(WySurface wySurface) {
        if (!isAttachedToWindow()) {
            return;
        }

        // 清除旧的weiyiSurface
        if (floatSurface != null && !floatSurface.equals(wySurface)) {
            surfaceContainer.removeView(floatSurface);
            floatSurface.clearListeners();
            emptyImage.setVisibility(View.VISIBLE);
        }
        floatSurface = wySurface;
        if (wySurface == null) {
            return;
        }
        if (wySurface.getParent() != null) {
            if (wySurface.getParent() != surfaceContainer) {
                originalParent = (ViewGroup)floatSurface.getParent();
            }
            ((ViewGroup)floatSurface.getParent()).removeView(floatSurface);
        }
        this.floatSurface.setClickable(false);
        surfaceContainer.addView(floatSurface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        floatSurface.addListener(surfaceCallback);
        emptyImage.setVisibility(View.GONE);
    }

    /**
     * Removing the window first runs onDetachedFromWindow, which unregisters the render listener
     * and makes the surface clickable, before restoreSurface hands it back. With isCallback false
     * the surface is restored without notifying the callback.
     */
    public void closeFloat(boolean isCallback) {
        removeFromWindow();
        restoreSurface(isCallback);
    }

    public void removeFromWindow() {
        if (windowManager != null && isAttachedToWindow()) {
            windowManager.removeView(this);
        }
    }

    public void removeSurfaceIfCurrent(WySurface wySurface) {
        if (!isAttachedToWindow()) {
            return;
        }

        if (floatSurface != null && wySurface.equals(floatSurface)) {
            surfaceContainer.removeView(floatSurface);
            floatSurface.clearListeners();
            emptyImage.setVisibility(View.VISIBLE);
            floatSurface = null;
        }
    }

    /**
     * The surface returns to originalParent only when a FloatCallback is set; otherwise it is only
     * removed from the float container.
     */
    public void restoreSurface(boolean isCallback) {
        surfaceContainer.removeView(floatSurface);

        if (floatCallback != null) {
            if (isCallback) {
                floatCallback.onFloatHide(this);
            }

            if (originalParent != null && floatSurface != null) {
                originalParent.addView(floatSurface);
            }
        }
    }

    /**
     * A repeat call while showing is ignored. The window parameters are built once and reused, so
     * the last dragged position survives a hide and show.
     */
    public void showFloat() {
        if (isAttachedToWindow()) {
            return;
        }

        if (windowManager == null) {
            windowManager = (WindowManager)MeetingController.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE);
            windowParams = new WindowManager.LayoutParams();
            windowParams.type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Not focusable, so keys keep going to the app underneath. Not touch-modal, so touches
            // outside this small window pass to whatever lies below.
            windowParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowParams.format = PixelFormat.TRANSPARENT;
            windowParams.gravity = Gravity.START | Gravity.TOP;

            // Starts at the screen-width x and half the screen height, which with START|TOP
            // gravity aims the window at the right edge, halfway down.
            windowParams.x = MeetingController.getInstance().getScreenWidth();
            windowParams.y = MeetingController.getInstance().getScreenHeight() / 2;
        }
        windowManager.addView(this, windowParams);
        setVisibility(View.VISIBLE);

        // Only a surface that currently has a parent is moved in, and that parent is remembered.
        // onFloatShow is called either way.
        if (floatCallback != null) {
            floatSurface = floatCallback.getFloatSurface();
            if (floatSurface != null && floatSurface.getParent() != null) {
                originalParent = (ViewGroup)floatSurface.getParent();
                originalParent.removeView(floatSurface);
                surfaceContainer.addView(floatSurface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            floatCallback.onFloatShow(this);
        }
    }

    public void goToHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        getContext().startActivity(intent);
    }

    public FloatCallback getFloatCallback() {
        return floatCallback;
    }

    public void setFloatCallback(FloatCallback floatCallback) {
        this.floatCallback = floatCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (floatSurface != null) {
            floatSurface.getSurface().getZOrder();
            floatSurface.addListener(surfaceCallback);
            floatSurface.setClickable(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (floatSurface != null) {
            floatSurface.removeListener(surfaceCallback);
            floatSurface.setClickable(true);
        }
    }

    /**
     * Intercepts every hover event, so none reach the surface or other children.
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return true;
    }
}
