/*
 * Feeds each touch to a lazily built GestureDetector and calls the listener on a double tap.
 * onTouch returns false, so the view's own click handling still sees every event.
 */
package info.emm.commonlib.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a double tap on the view; the touch is left to the view's own handling.
 */
public class DoubleClickTouchListener implements View.OnTouchListener {
    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }

    private final OnDoubleClickListener listener;
    /**
     * Built on the first touch, from that view's context. The callback captures the view of that
     * first touch, so one instance serves one view.
     */
    private GestureDetector detector;

    public DoubleClickTouchListener(OnDoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    listener.onDoubleClick(view);
                    return true;
                }
            });
        }
        detector.onTouchEvent(event);
        // The event is left unconsumed. On a view that does not consume the down itself, the rest
        // of the gesture never arrives, and no double tap is seen.
        return false;
    }
}
