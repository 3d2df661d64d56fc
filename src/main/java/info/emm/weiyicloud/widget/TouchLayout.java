/*
 * A LinearLayout that calls a registered TouchListener whenever a touch or key press starts
 * anywhere inside it, including over its children, and then dispatches the event as usual.
 */
package info.emm.weiyicloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchLayout extends LinearLayout {

    public TouchLayout(Context context) {
        super(context);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Null until setTouchEvent is called; while null, events pass through with no callback.
     */
    private TouchListener listener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN fires the callback, so each key press is reported once and repeats or
        // releases are not.
        if (event.getAction() == KeyEvent.ACTION_DOWN && listener != null) {
            listener.onTouch();
        }
        // The event is never consumed here; the result comes from the normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs before dispatching to children, so the callback fires even when a child
        // handles the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchEvent(TouchListener listener) {
        this.listener = listener;
    }

    public interface TouchListener {
        void onTouch();
    }
}
