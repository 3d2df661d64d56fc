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

    public OffsetChildLayout(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public OffsetChildLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Bottom-aligns child 0. A child taller than this layout overflows above the top edge.
     */
    private void layoutChildren() {
        int height = getMeasuredHeight();
        int left = getPaddingLeft();

        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (i == 0) {
                View child = getChildAt(0);
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                // The margins can be read because the generateLayoutParams overrides produce
                // OffsetLayoutParams.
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

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new OffsetLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet paramAttributeSet) {
        return new OffsetLayoutParams(getContext(), paramAttributeSet);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        return new OffsetLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        layoutChildren();
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        if (getChildCount() > 0) {
            // The child's height is measured unbounded so it can grow taller than this layout.
            // layoutChildren pushes that extra height above the top.
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            View child = getChildAt(0);
            measureChildWithMargins(child, paramInt1, 0, heightMeasureSpec, 0);
        }
        // Sizes this layout from its own specs only, independent of the child's height.
        super.onMeasure(paramInt1, paramInt2);
    }

    public static class OffsetLayoutParams extends ViewGroup.MarginLayoutParams {

        public OffsetLayoutParams(int paramInt1, int paramInt2) {
            super(paramInt1, paramInt2);
        }

        public OffsetLayoutParams(Context paramContext, AttributeSet paramAttributeSet) {
            super(paramContext, paramAttributeSet);
        }

        public OffsetLayoutParams(LayoutParams layoutParams) {
            super(layoutParams);
        }
    }
}
