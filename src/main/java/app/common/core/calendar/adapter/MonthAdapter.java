package app.common.core.calendar.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Calendar;

/**
 * Pages of month grids (six rows of seven days, weeks starting on Sunday), the middle page being
 * the current month. Collapsed to one row (showMonth) only that row stays visible; showWeek shows
 * all rows again.
 */
public class MonthAdapter extends PagerAdapter {
    public static final int ROWS = 6;
    private static final int PAGES = 1000;
    private final Context context;
    private int collapsedRow = -1;

    public MonthAdapter(Context context) {
        this.context = context;
    }

    public void showMonth(int rowIndex) {
        collapsedRow = rowIndex;
        notifyDataSetChanged();
    }

    public void showWeek() {
        collapsedRow = -1;
        notifyDataSetChanged();
    }

    public static int currentPage() {
        return PAGES / 2;
    }

    /** The first day shown on the page: the Sunday on or before the month's first day. */
    static Calendar firstCell(int position) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, position - currentPage());
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        return day;
    }

    /** The row of today on the current month's page, else the first row. */
    public static int selectedRow(int position) {
        if (position != currentPage()) {
            return 0;
        }
        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int leading = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        return (leading + today.get(Calendar.DAY_OF_MONTH) - 1) / 7;
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout month = new LinearLayout(context);
        month.setOrientation(LinearLayout.VERTICAL);
        Calendar day = firstCell(position);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            week.setVisibility(collapsedRow < 0 || collapsedRow == row ? View.VISIBLE : View.INVISIBLE);
            month.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        container.addView(month);
        return month;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
