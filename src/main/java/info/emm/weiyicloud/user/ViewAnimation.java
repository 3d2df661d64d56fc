/*
 * Keeps one target view, and each setChangeHeightAnim call starts a new ValueAnimator whose every
 * frame writes its current value into that view's layout height.
 */
package info.emm.weiyicloud.user;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the height of one view, e.g. the whiteboard's tool bar opening and closing.
 */
public class ViewAnimation {
    private View view;

    /**
     * The context is not kept, so setView has to run before animating, because every frame reads
     * the stored view.
     */
    public ViewAnimation(Context context) {
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Changes the view's height from fromPx to toPx, in pixels, over the given milliseconds.
     */
    public void setChangeHeightAnim(int fromPx, int toPx, int durationMs) {
        ValueAnimator anim = ValueAnimator.ofInt(fromPx, toPx);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                // Setting the params back requests a new layout, so for 0 to 300 over 250 ms the
                // height grows across the frames.
                view.setLayoutParams(params);
            }
        });
        anim.setDuration(durationMs);
        anim.start();
    }
}
