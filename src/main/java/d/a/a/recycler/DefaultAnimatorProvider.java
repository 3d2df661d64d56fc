/*
 * Gives a recycler item its entry animators: alpha from 0 to 1, and translationY from half the
 * measured height to 0. Example: a 200-pixel item starts 100 pixels low.
 */
package d.a.a.recycler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Items enter by fading in while sliding up from a little below their place.
 */
public class DefaultAnimatorProvider implements AnimatorProvider {
    @Override
    public Animator[] getAnimators(View view) {
        // The animators are returned unstarted; the caller runs them.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight() / 2f, 0f)
        };
    }
}
