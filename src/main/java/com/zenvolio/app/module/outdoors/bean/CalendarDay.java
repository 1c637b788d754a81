package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day of a stay: month (0-based) and day of month, and the weekday counted from Monday (1) to
 * Sunday (7).
 */
public class CalendarDay implements Serializable {

    public int month;
    public int day;
    private int week;

    public CalendarDay(long time) {
        setTime(time);
    }

    public int getWeek() {
        return week;
    }

    public void setTime(long time) {
        // Month and day are read in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. Monday gives (2+5)%7+1 = 1
        // and Sunday gives (1+5)%7+1 = 7.
        week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }
}
