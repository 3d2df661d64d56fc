/*
 * A ViewGroup that measures and lays out only its first child, letting that child be taller than
 * the layout itself. onMeasure sizes the child with an unbounded height and then sizes the layout
 * from its own measure specs. onLayout then shifts the child upward by whatever it overflows.
 */
package info.emm.commonlib.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 将第一个子view的底部对齐到本布局的底部，子view高度超出时向上溢出
 */
public class OffsetChildLayout extends ViewGroup {

    public OffsetChildLayout(Context context) {
        this(context, null);
    }

    public OffsetChildLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OffsetChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only index 0 is placed, because the loop breaks at index 1, so any further child is never
     * laid out. The child keeps its measured size, with its left edge at the left padding plus its
     * left margin.
     */
    private void layoutChildren() {
        int height = getMeasuredHeight();
        int left = getPaddingLeft();

        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (i == 0) {
                View child = getChildAt(0);
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int l = left + lp.leftMargin;
                // Shifts the child up by its overflow so its bottom meets this layout's bottom
                // (inside its bottom padding and margin). With zero padding and margins, height
                // 300 and child 500 give t = -200 and b = 300.
                int t = height - getPaddingBottom() - lp.bottomMargin - ch;
                int r = l + cw;
                int b = t + ch;
                child.layout(l, t, r, b);
            } else {
                break;
            }
        }
    }

    /**
     * These three overrides give children OffsetLayoutParams, which extend MarginLayoutParams, so
     * the margin cast in layoutChildren and measureChildWithMargins find margins. The default
     * params fill the parent in both directions.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new OffsetLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new OffsetLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        return new OffsetLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // The unbounded height lets the first child report its full wanted height, which
            // layoutChildren uses to compute the overflow. The width still follows this layout's
            // spec.
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            View child = getChildAt(0);
            measureChildWithMargins(child, widthMeasureSpec, 0, childHeightMeasureSpec, 0);
        }
        // The layout's own size comes from the default View measuring of its specs, not from the
        // child, so the child's height never enlarges it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class OffsetLayoutParams extends ViewGroup.MarginLayoutParams {

        public OffsetLayoutParams(int width, int height) {
            super(width, height);
        }

        public OffsetLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public OffsetLayoutParams(LayoutParams layoutParams) {
            super(layoutParams);
        }
    }
}
