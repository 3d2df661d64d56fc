/*
 * Scales the text view to 95% around its pivot while it is pressed, and back to full size when the
 * pressed state clears. Layout is unchanged.
 */
package info.emm.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shrinks a little while it is pressed.
 */
public class ZoomText extends TextView {
    public ZoomText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Calling super first keeps the normal pressed-state drawing.
        super.setPressed(pressed);
        float scale = pressed ? 0.95f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
