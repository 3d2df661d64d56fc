/*
 * Parses the allowed range once; show then opens a date dialog limited to that range. The chosen
 * date is written into a Calendar and, when the flags ask for it, a 24-hour time dialog follows
 * before the handler gets the result. An hour or minute that is not picked keeps the starting
 * time's value, and seconds and milliseconds are always zero.
 */
package info.emm.weiyicloud.widget.datepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import java.util.Calendar;

/**
 * Picks a date between start and end ("yyyy-MM-dd HH:mm"), then, with setShowTime, the hour and
 * minute, and hands the chosen time in milliseconds to the handler.
 */
public class DateTimePicker {
    public interface ResultHandler {
        void handle(long time);
    }

    private final Activity activity;
    private final ResultHandler handler;
    private final long start;
    private final long end;
    private boolean showTime;
    private boolean showHour;
    private boolean showMinute;

    public DateTimePicker(Activity activity, ResultHandler handler, String start, String end) {
        this.activity = activity;
        this.handler = handler;
        // Bounds that do not parse become 0 here, through DateUtils.parseTime.
        this.start = DateUtils.parseTime(start);
        this.end = DateUtils.parseTime(end);
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setShowHour(boolean showHour) {
        this.showHour = showHour;
    }

    public void setShowMinute(boolean showMinute) {
        this.showMinute = showMinute;
    }

    /** The time format has no seconds, so they are always zero. */
    public void setShowSecond(boolean showSecond) {
    }

    public void show(String current) {
        Calendar time = Calendar.getInstance();
        long now = DateUtils.parseTime(current);
        // A current value that does not parse gives 0, so the dialog opens on the range start
        // instead.
        time.setTimeInMillis(now > 0 ? now : start);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        DatePickerDialog dateDialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            time.set(year, month, day);
            // With showTime set but both showHour and showMinute false, no time dialog opens and
            // the date alone is handed over.
            if (showTime && (showHour || showMinute)) {
                new TimePickerDialog(activity, (timeView, hour, minute) -> {
                    if (showHour) {
                        // With showHour only, picking 15:45 sets the hour to 15 while the minute
                        // stays as it was.
                        time.set(Calendar.HOUR_OF_DAY, hour);
                    }
                    if (showMinute) {
                        time.set(Calendar.MINUTE, minute);
                    }
                    handler.handle(time.getTimeInMillis());
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
            } else {
                handler.handle(time.getTimeInMillis());
            }
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        // Dates outside start and end cannot be picked in the calendar.
        dateDialog.getDatePicker().setMinDate(start);
        dateDialog.getDatePicker().setMaxDate(end);
        dateDialog.show();
    }
}
