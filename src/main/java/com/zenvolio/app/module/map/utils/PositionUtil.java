/*
 * Static coordinate helper holding one conversion method and its X_PI constant.
 */
package com.zenvolio.app.module.map.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Conversions between map coordinate systems.
 */
public class PositionUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Baidu (BD-09) coordinates to GCJ-02.
     */
    public static LatLng bd09_To_Gcj02(double lat, double lng) {
        // Removes fixed offsets, slightly corrects the polar radius z and angle theta, then
        // converts back; LatLng takes latitude first.
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
