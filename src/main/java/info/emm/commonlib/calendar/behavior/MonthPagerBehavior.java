/*
 * Drives a MonthPager that sits above a RecyclerView in a CoordinatorLayout. A vertical drag on
 * the calendar moves the list top between two rest offsets, the pager's cell height and its full
 * view height, and every list move in turn shifts the pager and switches the adapter between week
 * and month display. The list offset and a flag that tells the two rests apart live in
 * CalendarUtils and are shared with RecyclerViewBehavior. The intercept pass records the touch
 * start and decides when a drag begins, onTouchEvent moves and settles the list, and
 * onDependentViewChanged follows each list move.
 */
package info.emm.commonlib.calendar.behavior;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import d.a.a.calendar.CalendarUtils;
import app.common.core.calendar.adapter.MonthAdapter;
import app.common.core.calendar.view.MonthPager;

public class MonthPagerBehavior extends CoordinatorLayout.Behavior<MonthPager> {

    /**
     * Pager top from the last dependency change, zero or negative.
     */
    private int topOffset = 0;

    private int slopThreshold = 1;

    private float downX;

    private float downY;

    /**
     * Shared list offset at touch-down; touches starting below this y belong to the list.
     */
    private float downLimit;
    /**
     * 手势是否已经开始了吧
     */
    private boolean dragging;

    private float lastY;

    private int accumulatedScroll = 0;


    private boolean directionUp;

    /**
     * -1 until the first dependency change, so that call only records the list top.
     */
    private int lastChildTop = -1;

    private void setOffset(int offset) {
        CalendarUtils.setScrollOffset(offset);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, MonthPager child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        // Layout puts the pager back at its laid-out position, so the last shift seen in
        // onDependentViewChanged is applied again.
        child.offsetTopAndBottom(topOffset);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, MonthPager child, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.downLimit = CalendarUtils.getScrollOffset();
                this.lastY = this.downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A touch that started below the list's top edge is never taken by the calendar.
                if (this.downY > downLimit) {
                    return false;
                }
                // A drag starts once the finger has moved more than 25 px vertically while staying
                // within 25 px horizontally, leaving horizontal page swipes to the pager;
                // returning true takes over the rest of the gesture.
                if (Math.abs(ev.getY() - this.downY) > 25.0F && Math.abs(ev.getX() - this.downX) <= 25.0F && !this.dragging) {
                    this.dragging = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends an intercepted drag and consumes the release.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }

        return dragging;
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, MonthPager child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, MonthPager child, MotionEvent ev) {
        // Same rule as in the intercept pass: gestures that began on the list are not handled.
        if (this.downY > downLimit) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {

                    // Moving down sets the flag true and moving up sets it false; the last
                    // direction decides where the release settles.
                    if (ev.getY() > this.lastY) {
                        CalendarUtils.setFlag(true);
                        directionUp = false;
                    } else {
                        CalendarUtils.setFlag(false);
                        directionUp = true;
                    }
                    // The branch comes from the offset at touch-down: below the midpoint of cell
                    // and view height only downward drags count, otherwise only upward ones. With
                    // cell 100 and view 600 the midpoint is 350, so a drag starting at offset 100
                    // can only pull the list down.
                    if (this.downLimit < (child.getViewHeight() / 2 + child.getCellHeight() / 2)) {
                        if (ev.getY() - this.downY > 0) {
                            //日历下拉
                            //只处理offset在这个范围内的
                            if (CalendarUtils.getScrollOffset() < child.getViewHeight()) {
                                // Offset follows the finger from the cell height; once cell height
                                // plus drag distance reaches the view height (a 500 px drag with
                                // cell 100, view 600) it snaps there, animates and ends the drag.
                                if (ev.getY() - this.downY + child.getCellHeight() >= child.getViewHeight()) {
                                    setOffset(child.getViewHeight());
                                    CalendarUtils.smoothScroll(parent, (RecyclerView) parent.getChildAt(1), child.getViewHeight(), 10);
                                    dragging = false;
                                } else {
                                    setOffset((int) (child.getCellHeight() + (ev.getY() - this.downY)));
                                    // The list is assumed to be the parent's second child and
                                    // moves by the step since the previous event, positive when
                                    // the finger goes up, with both heights passed along.
                                    CalendarUtils.offsetView(parent.getChildAt(1), (int) (this.lastY - ev.getY()), child.getCellHeight(), child.getViewHeight());
                                }
                            }
                        }
                    } else {
                        if (ev.getY() - downY < 0) {
                            //日历向上滑
                            if (CalendarUtils.getScrollOffset() > child.getCellHeight()) {
                                // Mirror of the pull-down case: offset is view height plus the
                                // negative drag distance, snapping to the cell height once it
                                // would reach or pass it.
                                if (ev.getY() - this.downY + child.getViewHeight() <= child.getCellHeight()) {
                                    setOffset(child.getCellHeight());
                                    CalendarUtils.smoothScroll(parent, (RecyclerView) parent.getChildAt(1), child.getCellHeight(), 10);
                                    dragging = false;
                                } else {
                                    setOffset((int) (child.getViewHeight() + (ev.getY() - this.downY)));
                                    CalendarUtils.offsetView(parent.getChildAt(1), (int) (this.lastY - ev.getY()), child.getCellHeight(), child.getViewHeight());
                                }
                            }
                        }
                    }

                    // Stored per event so direction and step come from the latest move, not from
                    // touch-down.
                    this.lastY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release, page swiping is re-enabled and the list animates for 300 ms: to the
                // cell height with month display after an upward last move, to the view height
                // with week display after a downward one. The flag values match what
                // RecyclerViewBehavior.updateOffset sets at those offsets.
                if (dragging) {
                    child.setScrollable(true);
                    MonthAdapter adapter = (MonthAdapter) child.getAdapter();
                    if (adapter != null) {
                        if (directionUp) {
                            CalendarUtils.setFlag(true);
                            adapter.showMonth(child.getRowIndex());
                            CalendarUtils.smoothScroll(parent, (RecyclerView) parent.getChildAt(1), child.getCellHeight(), 300);
                        } else {
                            CalendarUtils.setFlag(false);
                            adapter.showWeek();
                            CalendarUtils.smoothScroll(parent, (RecyclerView) parent.getChildAt(1), child.getViewHeight(), 300);
                        }
                    }
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     *  @param parent The lovely behavior-holding CoordinatorLayout.
     * @param child The child who depends on {@code dependency}.
     * @param dependency The dependency being checked against {@code child}.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, MonthPager child, View dependency) {
        MonthAdapter adapter = (MonthAdapter) child.getAdapter();

        // dy is how far the list top moved since the last call; topm is how far the pager is
        // already shifted up.
        if (lastChildTop != -1) {
            int dy = dependency.getTop() - lastChildTop;
            int topm = -child.getTop();

            // A list move of more than slopThreshold down switches to week display, up to month
            // display.
            if (dy > slopThreshold) {
                adapter.showWeek();
            } else if (dy < -slopThreshold) {
                adapter.showMonth(child.getRowIndex());
            }

            // Clamps so the pager top stays between minus getTopMovableDistance() and zero: with
            // top -50 and movable distance 200, a list move of +80 is cut to +50 (top 0) and one
            // of -300 is cut to -150 (top -200).
            if (dy > topm) {
                dy = topm;
            }

            if (dy < topm - child.getTopMovableDistance()) {
                dy = topm - child.getTopMovableDistance();
            }
            child.offsetTopAndBottom(dy);
        }

        // The list top becomes the baseline for the next call, and the pager top is kept for
        // onLayoutChild.
        lastChildTop = dependency.getTop();
        topOffset = child.getTop();
        if (accumulatedScroll > child.getCellHeight()) {
            adapter.showWeek();
        }

        if (accumulatedScroll < -child.getCellHeight()) {
            adapter.showMonth(child.getRowIndex());
        }

        // Settled at the cell height: list top within 24 px of it and pager top exactly at minus
        // the movable distance, since the exclusive bounds of ±1 admit only that integer; sets the
        // flag and shows the month.
        if (lastChildTop > child.getCellHeight() - 24
                && lastChildTop < child.getCellHeight() + 24
                && topOffset > -slopThreshold - child.getTopMovableDistance()
                && topOffset < slopThreshold - child.getTopMovableDistance()) {
            CalendarUtils.setFlag(true);
            adapter.showMonth(child.getRowIndex());
            accumulatedScroll = 0;
        }

        // Settled at the view height: list top within 24 px of it and pager top exactly 0; clears
        // the flag and shows the week.
        if (lastChildTop > child.getViewHeight() - 24
                && lastChildTop < child.getViewHeight() + 24
                && topOffset < slopThreshold && topOffset > -slopThreshold) {
            CalendarUtils.setFlag(false);
            adapter.showWeek();
            accumulatedScroll = 0;
        }

        return true;
    }
}
