package com.base.common.calendar.model;

/**
 * A day of the calendar; month runs 1 to 12.
 */
public class CalendarDay {
    public final int year;
    public final int month;
    public final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** "yyyy-M-d", the form CalendarUtils parses. */
    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
