/*
 * Static date helpers for grouping and labelling records. They give week, month and year numbers,
 * check for the same month or day, and count calendar days apart with a leap-year correction. They
 * also produce relative-day labels and format and parse dates. Most methods set one shared static
 * Calendar to the given instant before reading it, so results follow the device's default time
 * zone and locale.
 */
package com.zenvolio.app.module.running.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    private static Calendar cl = Calendar.getInstance();

    /**
     * 获取当前日期是几月或者第几周
     *
     * @param time
     * @param flag 0：第几周 1:月份 2：年
     * @return
     */
    public static int getMonthorWeek(long time, int flag) {
        // Any flag other than 0, 1 or 2 returns 0.
        cl.setTimeInMillis(time);
        int i = 0;
        // Week numbering follows the default locale's first-day-of-week rule, so the same instant
        // can get different week numbers under different locales.
        if (flag == 0) {
            //该方法计算内容日期位于该年中的第几个星期
            i = cl.get(Calendar.WEEK_OF_YEAR);
        } else if (flag == 1) {
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
            i = cl.get(Calendar.MONTH) + 1;
            //取出月份
        } else if (flag == 2) {
            i = cl.get(Calendar.YEAR);
            //取出年份
        }
        return i;
    }

    /**
     * 判断两个日期是不是同一年同一月
     *
     * @param timeMillis
     * @return
     */
    public static boolean isSameYear_Month(long timeMillis, long timeMillis2) {
        // Both year and month must match, so the same month in different years gives false.
        cl.setTimeInMillis(timeMillis);
        int year1 = cl.get(Calendar.YEAR);
        int month1 = cl.get(Calendar.MONTH);
        cl.setTimeInMillis(timeMillis2);
        int year2 = cl.get(Calendar.YEAR);
        int month2 = cl.get(Calendar.MONTH);
        if (year1 == year2 && month1 == month2) {
            return true;
        }
        return false;
    }

    /**
     * 取出日期的月份
     *
     * @param timeLong 时间戳
     * @return
     */
    public static String getMonth(long timeLong) {
        cl.setTimeInMillis(timeLong);
        int month1 = cl.get(Calendar.MONTH);
        // A March timestamp gives "3月".
        return (month1 + 1) + "月";
    }

    /**
     * 判断是否同一天
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameDay(long date1, long date2) {
        // The 24-hour window is only a quick filter. The real test compares local day numbers:
        // 23:30 and 00:10 are 40 minutes apart but fall on different days.
        long diff = date1 - date2;
        return (diff < ONE_DAY && diff > -1 * ONE_DAY)
                && (toDay(date1) == toDay(date2));
    }

    /**
     * 86,400,000 milliseconds.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    private static long toDay(long when) {
        // Adds the zone offset in effect at that instant, including daylight saving, before
        // dividing, which gives a local day index.
        return (when + TimeZone.getDefault().getOffset(when)) / ONE_DAY;
    }

    /**
     * 获取两个毫秒相差的天数
     *
     * @param timeMillis
     * @param timeMillis2
     * @return
     */
    public static int daysOfTwo(long timeMillis, long timeMillis2) {
        // Argument order does not matter, and the result is never negative.
        cl.setTimeInMillis(timeMillis);
        int year2 = cl.get(Calendar.YEAR);
        int dayMonth = cl.get(Calendar.DAY_OF_YEAR);
        cl.setTimeInMillis(timeMillis2);
        int year3 = cl.get(Calendar.YEAR);
        int dayMonth2 = cl.get(Calendar.DAY_OF_YEAR);
        int days = 0;
        // Counts calendar days apart, not 24-hour periods; across years each year adds 365 plus
        // the leap years from the earlier year up to the year before the later one.
        if (year2 == year3) {
            days = Math.abs(dayMonth2 - dayMonth);
        } else if (year2 > year3) {
            // Example: day 360 of leap year Y to day 10 of Y+1 gives 1*365 + 10 - 360 +
            // leapYearNum(Y, Y) = 365 + 10 - 360 + 1 = 16.
            days = Math.abs(year2 - year3) * 365 + dayMonth - dayMonth2 + leapYearNum(year3, year2 - 1);
        } else {
            days = Math.abs(year2 - year3) * 365 + dayMonth2 - dayMonth + leapYearNum(year2, year3 - 1);
        }
        return (days <= 0 ? 0 : days);
    }

    /**
     * 判断是否是闰年
     *
     * @param year
     * @return
     */
    public static boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is a leap year, 1900 is not.
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    /**
     * 求出两年之间是否有闰年，有几个闰年
     *
     * @param startYearMonth
     * @param endYearMonth
     * @return
     */
    public static int leapYearNum(int startYearMonth, int endYearMonth) {
        int leapYearNum = 0;
        // Swapping makes argument order irrelevant; both end years are counted.
        if (startYearMonth > endYearMonth) {
            int temp = startYearMonth;
            startYearMonth = endYearMonth;
            endYearMonth = temp;
        }
        for (; startYearMonth <= endYearMonth; startYearMonth++) {
            if (isLeapYear(startYearMonth)) {
                leapYearNum++;
            }
        }
        return leapYearNum;
    }

    /**
     * 根据传入的时间戳和当前时间的差取得时间戳提示的内容
     *
     * @param timeMillis
     * @return
     */
    public static String getBetweenDays(long timeMillis) {
        String betweenDays = "";
        // Labels by calendar-day distance from now: 0 gives today, 1 yesterday, 2 the day before,
        // and anything else the day of the month with the 号 suffix.
        int days = daysOfTwo(timeMillis, System.currentTimeMillis());
        if (days == 0) {
            betweenDays = "今天";
        } else if (days == 1) {
            betweenDays = "昨天";
        } else if (days == 2) {
            betweenDays = "前天";
        } else {
            cl.setTimeInMillis(timeMillis);
            int dayMonth = cl.get(Calendar.DAY_OF_MONTH);//取出当前号数
            betweenDays = dayMonth + "号";
        }

        return betweenDays;
    }

    /**
     * 格式化时间
     *
     * @param timemillis
     * @return
     */
    public static String format_Time(long timemillis) {
        // A new formatter on each call, using the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
        Date curDate = new Date();
        curDate.setTime(timemillis);
        return formatter.format(curDate);
    }

    /**
     * 把字符串转为日期
     *
     * @param strDate
     * @return
     */
    public static long formatDate(String strDate) {
        // Returns the local midnight of the parsed day in milliseconds, or 0 when parsing fails.
        long retime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(strDate));
            retime = c.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retime;

    }
}
