/*
 * Moves the whole RecyclerView during nested scrolls so its top travels between the MonthPager's
 * cell height and view height before the content scrolls; the pager is taken to be the parent's
 * first child. Each move is written to the offset shared through CalendarUtils, whose flag is true
 * at the cell height and false at the view height. Starting a nested scroll locks page swiping,
 * pre-scroll moves the list, stopping re-enables swiping and animates to one of the two rests, and
 * layout re-applies the shared offset.
 */
package info.emm.commonlib.calendar.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import d.a.a.calendar.CalendarUtils;
import app.common.core.calendar.view.MonthPager;

public class RecyclerViewBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    /**
     * Rest offset at the pager's view height; -1 until the first layout.
     */
    private int initialOffset = -1;
    /**
     * Rest offset at the cell height, refreshed from the pager on each layout; -1 until then.
     */
    private int cellHeight = -1;
    private boolean initialized = false;

    /**
     * Recomputed on each pre-scroll and read when the scroll stops or a fling arrives.
     */
    boolean canSettleUp = false;
    boolean canSettleDown = false;

    private Context context;

    public RecyclerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private MonthPager getCalendar(CoordinatorLayout parent) {
        return (MonthPager) parent.getChildAt(0);
    }

    /**
     * Offsets between the two rests leave the flag unchanged, so it keeps describing the last rest
     * reached.
     */
    private void updateOffset(int offset) {
        CalendarUtils.setScrollOffset(offset);

        // 只在展开或收起到位时更新状态
        boolean flag;
        if (CalendarUtils.getScrollOffset() == initialOffset) {
            flag = false;
        } else if (CalendarUtils.getScrollOffset() == cellHeight) {
            flag = true;
        } else {
            return;
        }
        CalendarUtils.setFlag(flag);
    }

    private void alignLayout(CoordinatorLayout parent, RecyclerView recyclerView, MonthPager calendarView) {

        // Both blocks can run on the first layout and set the same value; later layouts skip them,
        // so initialOffset keeps the first view height seen.
        if (calendarView.getBottom() > 0 && initialOffset == -1) {
            initialOffset = calendarView.getViewHeight();
            updateOffset(initialOffset);
        }

        if (!initialized) {
            initialOffset = calendarView.getViewHeight();
            updateOffset(initialOffset);

            initialized = true;
        }

        int offset = CalendarUtils.getScrollOffset();
        // Layout resets the list to its laid-out position, so the shared offset is applied again.
        recyclerView.offsetTopAndBottom(offset);

        cellHeight = getCalendar(parent).getCellHeight();
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView recyclerView, View target) {
        super.onStopNestedScroll(coordinatorLayout, recyclerView, target);

        MonthPager child = (MonthPager) coordinatorLayout.getChildAt(0);
        child.setScrollable(true);

        // Flag false means the last rest was the view height. Leaving it by more than the touch
        // slop with canSettleUp set collapses to the cell height over 500 ms; anything else
        // returns to the view height. With view 600 and slop 16, stopping at 570 collapses, at 590
        // returns.
        if (!CalendarUtils.isFlag()) {
            if ((initialOffset - CalendarUtils.getScrollOffset()) > CalendarUtils.getTouchSlop(context)) {
                if (canSettleUp) {
                    CalendarUtils.smoothScroll(coordinatorLayout, recyclerView, getCalendar(coordinatorLayout).getCellHeight(), 500);
                    return;
                }
                CalendarUtils.smoothScroll(coordinatorLayout, recyclerView, getCalendar(coordinatorLayout).getViewHeight(), 300);
                return;
            } else {
                CalendarUtils.smoothScroll(coordinatorLayout, recyclerView, getCalendar(coordinatorLayout).getViewHeight(), 300);
                return;
            }
        }

        // Flag true: the mirrored test, expanding to the view height only when the list is more
        // than the slop below the cell height and the last pre-scroll could settle down.
        if ((CalendarUtils.getScrollOffset() - cellHeight) > CalendarUtils.getTouchSlop(context)) {
            if (canSettleDown) {
                CalendarUtils.smoothScroll(coordinatorLayout, recyclerView, getCalendar(coordinatorLayout).getViewHeight(), 500);
                return;
            }

            CalendarUtils.smoothScroll(coordinatorLayout, recyclerView, getCalendar(coordinatorLayout).getCellHeight(), 300);
            return;
        }

        CalendarUtils.smoothScroll(coordinatorLayout, recyclerView, getCalendar(coordinatorLayout).getCellHeight(), 300);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView recyclerView, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, recyclerView, target, dx, dy, consumed);
        recyclerView.setVerticalScrollBarEnabled(true);

        MonthPager child = (MonthPager) coordinatorLayout.getChildAt(0);

        // While the pager is between pages the whole vertical scroll is consumed, so neither the
        // list nor its content moves.
        if (child.getPageScrollState() != ViewPager.SCROLL_STATE_IDLE) {
            consumed[1] = dy;
            Toast.makeText(context, "loading month data", Toast.LENGTH_SHORT).show();
            return;
        }

        // Settling up needs an upward scroll (dy > 0) with the list top greater than the cell
        // height and at most initialOffset; settling down needs a downward scroll with the content
        // already at its top.
        canSettleUp = (dy > 0) && (recyclerView.getTop() <= initialOffset)
                && (recyclerView.getTop() > getCalendar(coordinatorLayout).getCellHeight());

        canSettleDown = dy < 0 && !ViewCompat.canScrollVertically(target, -1);

        if (canSettleUp || canSettleDown) {
            // The list view absorbs the scroll; what offsetView reports is marked consumed, so the
            // content scrolls only by the remainder.
            consumed[1] = CalendarUtils.offsetView(recyclerView, dy,
                    getCalendar(coordinatorLayout).getCellHeight(),
                    getCalendar(coordinatorLayout).getViewHeight());
            updateOffset(recyclerView.getTop());
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        MonthPager calendarView = getCalendar(parent);
        alignLayout(parent, child, calendarView);
        return true;
    }

    /**
     * Swallows the fling while the list is being moved as a whole, so the content does not fling.
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, RecyclerView recyclerView, View target, float velocityX, float velocityY) {
        return canSettleUp || canSettleDown;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, RecyclerView recyclerView, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, recyclerView, target, velocityX, velocityY, consumed);
    }

    /**
     * Blocks page swiping until onStopNestedScroll; only scrolls on the vertical axis are
     * accepted.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView recyclerView, View directTargetChild, View target, int nestedScrollAxes) {
        MonthPager child = (MonthPager) coordinatorLayout.getChildAt(0);
        child.setScrollable(false);

        return ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
    }
}
