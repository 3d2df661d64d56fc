/*
 * Static helpers for a calendar view: parts of today's date, the Sunday start or Saturday end of a
 * CalendarDay's week, moving a view vertically within bounds, and animating a RecyclerView's top
 * inside a CoordinatorLayout. smoothScroll starts from savedOffset and writes each frame's top
 * back through setScrollOffset, so that offset is shared between successive scrolls and any other
 * caller of setScrollOffset. flag is a separate static switch that is only read and written
 * through its accessors.
 */
package d.a.a.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.base.common.calendar.model.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class CalendarUtils {
    private static boolean flag=false;

    static {
        new HashMap<>();
    }
    private static int savedOffset;

    public static int getDayOfMonth(){
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth(){
        // Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH)+1;
    }

    public static int getYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    private static int clamp(int n, int min, int max) {
        if (n > max) {
            return max;
        } else if (n < min) {
            return min;
        } else {
            return n;
        }
    }

    /**
     * Replacement for {@link ViewConfiguration#getScaledTouchSlop()}.
     */
    public static int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置view偏移
     * @param view
     * @param newOffset
     * @param minOffset
     * @param maxOffset
     * @return
     */
    public static int offsetView(View view, int newOffset, int minOffset, int maxOffset) {
        final int curOffset = view.getTop();
        // newOffset is subtracted from the current top and the result is clamped. With top 100,
        // newOffset 30 and bounds 0 to 200, newPos is 70 and dy is -30, so the view moves up 30
        // and the method returns 30. With newOffset 150, newPos clamps to 0 and only 100 is
        // returned, which is less than was asked for.
        int newPos = clamp(curOffset - newOffset, minOffset, maxOffset);
        final int dy = newPos - curOffset;
        view.offsetTopAndBottom(dy);
        return -dy;
    }

    public static CalendarDay getWeekEnd(CalendarDay day) {
        Calendar calendar = Calendar.getInstance();
        String dateStr = day.toString();
        Date date = null;
        try {
            // The date is rebuilt from day's string form using the pattern yyyy-M-d. A parse
            // failure only prints its message.
            date = new SimpleDateFormat("yyyy-M-d").parse(dateStr);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        calendar.setTime(date);
        // DAY_OF_WEEK runs from Sunday (1) to Saturday (7), so adding 7 minus it moves forward to
        // Saturday. Wednesday (4) adds 3, and a Saturday adds 0.
        int k = 7 - calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DAY_OF_MONTH, k);
        return new CalendarDay(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH));

    }

    public static void setScrollOffset(int scrollOffset) {
        savedOffset = scrollOffset;

    }

    /**
     * 平滑滚动
     * @param parent
     * @param contentView
     * @param to
     * @param duration
     */
    public static void smoothScroll( final CoordinatorLayout parent, final RecyclerView contentView, int to, final int duration) {
        final Scroller scroller = new Scroller(parent.getContext());
        // Only the vertical axis moves, from the stored offset to the target over duration
        // milliseconds.
        scroller.startScroll(0, savedOffset, 0, to - savedOffset, duration);
        ViewCompat.postOnAnimation(contentView, new Runnable() {
            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    // Each frame moves the view by the gap between the scroller's current Y and
                    // its real top, stores the new top, tells the parent's dependent views, and
                    // reposts itself until computeScrollOffset returns false.
                    int dy = scroller.getCurrY() - contentView.getTop();
                    contentView.offsetTopAndBottom(dy);
                    CalendarUtils.setScrollOffset(contentView.getTop());
                    parent.dispatchDependentViewsChanged(contentView);
                    ViewCompat.postOnAnimation(contentView, this);
                }
            }
        });
    }

    public static CalendarDay getWeekStart(CalendarDay day) {
        Calendar calendar = Calendar.getInstance();
        String dateStr = day.toString();
        // Defaults to now, so if parsing fails the week of the current date is used.
        Date date = new Date();
        try {
            date = new SimpleDateFormat("yyyy-M-d").parse(dateStr);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        calendar.setTime(date);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (week!=Calendar.SUNDAY)
        {
            // Adds 1 minus DAY_OF_WEEK, going back to the Sunday that starts the week: Monday (2)
            // adds -1, Saturday (7) adds -6; a Sunday is returned unchanged.
            int k = 1 - calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.DAY_OF_MONTH, k);
        }
        return new CalendarDay(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH));

    }

    public static void setFlag(boolean flag) {
        CalendarUtils.flag = flag;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static int getScrollOffset() {
        return savedOffset;
    }
}
