/*
 * Calendar arithmetic and fixed-pattern formatting for millisecond timestamps. daysOfTwo reads
 * year and day-of-year through one static Calendar and corrects gaps between years with
 * leapYearNum, which counts the years that pass isLeapYear. Each format method builds a new
 * SimpleDateFormat per call in the default time zone, and formatDate parses the minute-precision
 * pattern back to milliseconds.
 */
package com.zenvolio.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonTimeUtils {

    /**
     * Shared by every daysOfTwo call, which sets it twice and reads its fields right after each
     * set.
     */
    private static Calendar calendar = Calendar.getInstance();

    /***
     * 算两个时间相差的天数
     *
     * @param time1
     * @param time2
     * @return 两个时间相差的天数，最小为0
     */
    public static int daysOfTwo(long time1, long time2) {
        // Argument order does not matter, and the count is in calendar days, not 24-hour spans:
        // 23:59 and 00:01 on the next day give 1.
        calendar.setTimeInMillis(time1);
        int year1 = calendar.get(Calendar.YEAR);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTimeInMillis(time2);
        int year2 = calendar.get(Calendar.YEAR);
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);

        int days;
        if (year1 == year2) {
            days = Math.abs(day2 - day1);
        } else if (year1 > year2) {
            // Whole years count 365 days each. This adds the day-of-year difference and the leap
            // years from the earlier year up to the year before the later one.
            days = Math.abs(year1 - year2) * 365 + (day1 - day2) + leapYearNum(year2, year1 - 1);
        } else {
            // For example, the last day of a non-leap year to the first day of the next gives 365
            // + (1 - 365) + 0 = 1. The first day of a leap year to the first day of the next gives
            // 365 + 0 + 1 = 366.
            days = Math.abs(year1 - year2) * 365 + (day2 - day1) + leapYearNum(year1, year2 - 1);
        }
        days = (days > 0) ? days : 0;

        return days;
    }


    /**
     * 判断是否为闰年<br/>
     * 公历纪年年份除以4。如果不能整除，则为平年；如果能整除，则为闰年。然后看看这一年是否为整百数年，如果不是整百数年，则不是世纪闰年；如果是整百数年，
     * 则看该年年份除以400能否整除。如果能整除，则为世纪闰年；如果不能整除，则不是世纪闰年
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * 计算两个年份之间闰年数目
     */
    public static int leapYearNum(int yearA, int yearB) {
        // Argument order does not matter, and both ends are counted. For example, 2000 to 2004
        // gives 2.
        int leapNum = 0;
        if (yearA > yearB) {
            int temp = yearA;
            yearA = yearB;
            yearB = temp;
        }

        for (; yearA <= yearB; yearA++) {
            if (isLeapYear(yearA)) {
                ++leapNum;
            }
        }

        return leapNum;
    }


    // 把毫秒转换为：yyyy-MM-dd HH:mm:ss 的形式
    public static String formatTimeOne(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(time);
        return format.format(date);
    }
    
    // 把毫秒转换为：yyyy-MM-dd HH:mm 的形式
    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        date.setTime(time);
        return format.format(date);
    }

    public static String formatTime2(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        date.setTime(time);
        return format.format(date);
    }

	public static String formatTime3(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();
		date.setTime(time);
		return format.format(date);
	}

	public static String formatTime4(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		Date date = new Date();
		date.setTime(time);
		return format.format(date);
	}

	public static String formatTime5(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		date.setTime(time);
		return format.format(date);
	}

	public static long formatDate(String time) {
		// Parses "yyyy-MM-dd HH:mm" text in the default time zone. Text that fails to parse prints
		// a stack trace and returns 0, which cannot be told apart from the epoch instant.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		long startTime = 0;
		try {
			c.setTime(sdf.parse(time));
			startTime = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startTime;
	}
}
