package info.emm.weiyicloud.hd.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid manager that moves D-pad focus by position arithmetic. It steps by 1 along a line and by
 * spanCount across lines.
 */
public class AutoLayoutManager extends GridLayoutManager {
    public AutoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 边缘问题处理
     *
     * @param curPos 当前位置下标
     * @return true:已到达边缘
     */
    private boolean isEdgeReached(int curPos, int offset) {
        //跨度大小
        int spanCount = getSpanCount();
        //偏移量_1的话就是水平占用，否则就是垂直占用。
        if (Math.abs(offset) == 1) {
            //左边到边缘
            if ((curPos % spanCount + offset) < 0) {
                return true;
            }
            //右边到边缘
            if ((curPos % spanCount + offset) >= spanCount) {
                return true;
            }
        } else {
            //上边到边缘
            if ((curPos + offset) < 0) {
                return true;
            }
            //下边到边缘
            if (curPos + offset >= getItemCount()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 调用系统来获取可聚焦的下一个view，保持原来的策略
        View nextFocus = super.onFocusSearchFailed(focused, direction, recycler, state);
        if (nextFocus == null) {
            // 系统找不到新的焦点时不处理
            return null;
        }
        // super is used only to check that some focus target exists. The view returned is the one
        // at the computed position, not the one super picked.
        return findViewByPosition(findNextPosition(getPosition(focused), direction));
    }

    /**
     * 计算下一个item位置
     *
     * @param curPos    当前位置下标
     * @param direction
     * @return 下一个位置
     */
    protected int findNextPosition(int curPos, int direction) {
        //偏移位置
        int offset = getFocusOffset(direction);
        if (isEdgeReached(curPos, offset)) {
            return curPos;
        }
        // Example: vertical layout, spanCount 4, curPos 6, FOCUS_DOWN gives 10.
        return curPos + offset;
    }

    /**
     * 计算焦点位置偏移量
     *
     * @param direction direction
     *                  This value can be one of {@link View#FOCUS_UP}, {@link View#FOCUS_DOWN},
     *                  {@link View#FOCUS_LEFT}, {@link View#FOCUS_RIGHT},
     * @return 位置偏移量
     */
    protected int getFocusOffset(int direction) {
        // An unrecognised direction, or an orientation other than VERTICAL or HORIZONTAL, leaves
        // offset at 0, so focus stays on the same position.
        int offset = 0;
        //跨度数
        int spanCount = getSpanCount();
        //布局方向
        int orientation = getOrientation();

        // 1: 垂直方向
        if (orientation == VERTICAL) {
            if (direction == View.FOCUS_LEFT) {
                offset = -1;
            } else if (direction == View.FOCUS_UP) {
                offset = -spanCount;
            } else if (direction == View.FOCUS_RIGHT) {
                offset = 1;
            } else if (direction == View.FOCUS_DOWN) {
                offset = spanCount;
            }
        // 0: 水平方向
        } else if (orientation == HORIZONTAL) {
            // In a horizontal layout the axes swap: left and right jump a whole span, while up and
            // down step by one.
            if (direction == View.FOCUS_LEFT) {
                offset = -spanCount;
            } else if (direction == View.FOCUS_UP) {
                offset = -1;
            } else if (direction == View.FOCUS_RIGHT) {
                offset = spanCount;
            } else if (direction == View.FOCUS_DOWN) {
                offset = 1;
            }
        }
        return offset;
    }

}
