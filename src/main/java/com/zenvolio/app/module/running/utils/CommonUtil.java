package com.zenvolio.app.module.running.utils;

import com.zenvolio.app.module.running.bean.CurrentLocation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small checks and conversions of the run screens.
 */
public class CommonUtil {

    /**
     * Coordinates closer than this are taken as equal.
     */
    private static final double EPSILON = 0.000001;

    /**
     * 0,0 is what a failed fix reports.
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        // The limit is 1e-6 degrees per axis, about 0.11 m of latitude, so only points at or right
        // next to 0,0 match.
        return Math.abs(latitude) < EPSILON && Math.abs(longitude) < EPSILON;
    }

    public static boolean isEqualPoint(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Each axis is tested on its own against EPSILON; this is not a distance.
        return Math.abs(latitude1 - latitude2) < EPSILON && Math.abs(longitude1 - longitude2) < EPSILON;
    }

    /**
     * A fix time such as "2017-06-01 08:30:00" in unix seconds; 0 when it cannot be read.
     */
    public static long toTimeStamp(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // Parsed in the device's time zone. getTime is in milliseconds and the division
            // truncates, so 1,500 ms gives 1 s.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A null value throws NullPointerException; only unparsable text gives 0.
     */
    public static double getStringToDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null value throws NullPointerException. Text with a fraction, such as "3.5", is unparsable
     * here and gives 0.
     */
    public static long getStringToLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Keeps the last fix in the map helper's preferences, where the next map starts; a 0,0 fix is
     * not kept.
     */
    public static void saveCurrentLocation(MapUtil mapUtil) {
        if (isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude)) {
            return;
        }
        // SharedPreferences stores no double, so the raw bits go in as a long; MapUtil.init reads
        // them back with longBitsToDouble. apply writes in the background.
        mapUtil.trackConf.edit()
                .putLong("last_latitude", Double.doubleToLongBits(CurrentLocation.latitude))
                .putLong("last_longitude", Double.doubleToLongBits(CurrentLocation.longitude))
                .apply();
    }
}
