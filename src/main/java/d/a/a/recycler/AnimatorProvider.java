/*
 * Supplies the animators that BaseRecyclerAdapter plays on an item view as it enters.
 */
package d.a.a.recycler;

import android.animation.Animator;
import android.view.View;

/**
 * 动画提供者接口 可自定义动画效果
 */
public interface AnimatorProvider {
    Animator[] getAnimators(View view);
}
