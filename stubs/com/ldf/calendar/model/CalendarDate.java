// Stands in for com.ldf.calendar.model.CalendarDate (ldf CalendarView), not served: a small working replacement with the members this app calls.
package com.ldf.calendar.model;

import java.io.Serializable;

/**
 * A day: year, month 1-12 and day of month; written "yyyy-M-d".
 */
public class CalendarDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int day;

    /**
     * Today.
     */
    public CalendarDate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        year = c.get(java.util.Calendar.YEAR);
        month = c.get(java.util.Calendar.MONTH) + 1;
        day = c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The first day of the month that is offset months from this date's month.
     */
    public CalendarDate modifyMonth(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.MONTH, offset);
        return new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, 1);
    }

    public boolean isSameDay(CalendarDate other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
