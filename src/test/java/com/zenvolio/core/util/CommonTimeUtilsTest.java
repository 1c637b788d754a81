/*
 * Checks CommonTimeUtils' day counting, leap-year rules and a format/parse round trip, using
 * local-time instants built by the at helper.
 */
package com.zenvolio.core.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class CommonTimeUtilsTest {

    /**
     * Builds local noon on the given day. clear zeroes every field first, so seconds and
     * milliseconds are 0, and month is taken 1-based, unlike Calendar's. Noon keeps each instant
     * well away from midnight.
     */
    private static long at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 12, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void daysOfTwoCountsCalendarDaysAcrossYearsAndLeapDays() {
        assertEquals(3, CommonTimeUtils.daysOfTwo(at(2021, 3, 1), at(2021, 3, 4)));
        assertEquals(1, CommonTimeUtils.daysOfTwo(at(2019, 12, 31), at(2020, 1, 1)));
        // With the later date first, the count is still a positive 1.
        assertEquals(1, CommonTimeUtils.daysOfTwo(at(2021, 1, 1), at(2020, 12, 31)));
        // March through December 2020 is 31+30+31+30+31+31+30+31+30+31 = 306 days.
        assertEquals(306, CommonTimeUtils.daysOfTwo(at(2020, 3, 1), at(2021, 1, 1)));
        assertEquals(366 + 365, CommonTimeUtils.daysOfTwo(at(2020, 1, 1), at(2022, 1, 1)));
    }

    @Test
    public void leapYearsFollowTheCenturyRule() {
        assertEquals(true, CommonTimeUtils.isLeapYear(2000));
        assertEquals(false, CommonTimeUtils.isLeapYear(1900));
        // 2000 and 2004 both count, so the range includes both ends.
        assertEquals(2, CommonTimeUtils.leapYearNum(2004, 2000));
        assertEquals(1, CommonTimeUtils.leapYearNum(2020, 2020));
    }

    @Test
    public void formatDateReadsWhatFormatTimeWrites() {
        long t = at(2021, 5, 6);
        assertEquals("2021-05-06 12:00", CommonTimeUtils.formatTime(t));
        assertEquals(t, CommonTimeUtils.formatDate(CommonTimeUtils.formatTime(t)));
        // Unparseable text gives 0 rather than an exception.
        assertEquals(0, CommonTimeUtils.formatDate("not a date"));
    }
}
