/*
 * Pins the text CommonDateUtils builds for a remaining mute time and for media durations, with one
 * case per rounding or padding branch.
 */
package com.zenvolio.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonDateUtilsTest {

    @Test
    public void forbiddenTimeRoundsEachUnitOnTheNextSmallerOne() {
        // A part of a minute counts as a whole one: 10 s shows 1 minute, and 95 s (1.58 minutes)
        // shows 2.
        assertEquals("禁言中，约1分钟后解禁", CommonDateUtils.getCircleForbiddenTime(10_000L));
        assertEquals("禁言中，约2分钟后解禁", CommonDateUtils.getCircleForbiddenTime(95_000L));
        // 150 minutes is 2.5 hours, shown as 3. 2160 minutes is 36 hours, or 1.5 days, shown as 2.
        assertEquals("禁言中，约3小时后解禁", CommonDateUtils.getCircleForbiddenTime(150 * 60_000L));
        assertEquals("禁言中，约2天后解禁", CommonDateUtils.getCircleForbiddenTime(2160 * 60_000L));
    }

    @Test
    public void mediaTimesPadMinutesAndSecondsAndShowHoursOnlyWhenSet() {
        assertEquals("03:48", CommonDateUtils.formatMediaTime(228_000));
        // 3,725,000 ms is 1 h 2 min 5 s. The hour is not zero-padded, while minutes and seconds
        // are.
        assertEquals("1:02:05", CommonDateUtils.formatMediaTime(3_725_000));
        assertEquals("00:03:48", CommonDateUtils.formatMediaTimeAlwaysHasHour(228_000));
        // An argument of 5 formats as five seconds.
        assertEquals("00:05", CommonDateUtils.getMediaTimeByMilliseconds(5));
    }
}
