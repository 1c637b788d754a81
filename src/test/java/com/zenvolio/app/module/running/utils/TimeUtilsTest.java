/*
 * Checks that TimeUtils.daysOfTwo counts one day between two times exactly 24 hours apart on
 * either side of a year change.
 */
package com.zenvolio.app.module.running.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void daysOfTwoAcrossNewYearIsOneDay() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the two instants differ by exactly one
        // day.
        c.clear();
        c.set(2019, Calendar.DECEMBER, 31, 8, 0);
        long before = c.getTimeInMillis();
        c.set(2020, Calendar.JANUARY, 1, 8, 0);
        assertEquals(1, TimeUtils.daysOfTwo(before, c.getTimeInMillis()));
    }
}
