package app.common.core.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.common.core.calendar.adapter.MonthAdapter;

/**
 * Pages through MonthAdapter's months; the calendar behaviours move it up until the selected row
 * reaches the top.
 */
public class MonthPager extends ViewPager {
    private boolean scrollable = true;
    private int pageScrollState = SCROLL_STATE_IDLE;

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;
            }
        });
    }

    public int getViewHeight() {
        return getMeasuredHeight();
    }

    public int getCellHeight() {
        return getViewHeight() / MonthAdapter.ROWS;
    }

    public int getRowIndex() {
        return MonthAdapter.selectedRow(getCurrentItem());
    }

    public int getTopMovableDistance() {
        return getCellHeight() * getRowIndex();
    }

    public int getPageScrollState() {
        return pageScrollState;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
