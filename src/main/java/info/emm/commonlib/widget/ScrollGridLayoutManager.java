/*
 * A GridLayoutManager whose vertical scrolling can be switched off when it is built in code.
 */
package info.emm.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class ScrollGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    /**
     * false disables vertical scrolling for this instance; the attribute-based constructor keeps
     * it enabled.
     */
    public ScrollGridLayoutManager(Context context, int spanCount, boolean isVerticalScroll) {
        super(context, spanCount);
        scrollEnabled = isVerticalScroll;
    }

    public ScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 关闭时始终返回 false，否则沿用父类结果
    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
