/*
 * Feeds each touch to a lazily built GestureDetector and calls back on a confirmed single tap. The
 * callback comes only after the double-tap timeout passes with no second tap, so it lags the tap.
 * onTouch returns false, leaving the events to the view.
 */
package info.emm.commonlib.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap (not part of a double tap) on the view; the touch is left to the view's
 * own handling.
 */
public class SingleTapTouchListener implements View.OnTouchListener {
    public interface Callback {
        void onTap(View target);
    }

    private final Callback callback;
    /**
     * Built on the first touch. Its callback captures that touch's view, so one instance serves
     * one view.
     */
    private GestureDetector detector;

    public SingleTapTouchListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    callback.onTap(view);
                    return true;
                }
            });
        }
        detector.onTouchEvent(event);
        // Unconsumed. A view that does not consume the down itself receives no further events of
        // the gesture, so no tap is confirmed.
        return false;
    }
}
