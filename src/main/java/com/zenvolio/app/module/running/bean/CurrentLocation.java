/*
 * Static fields hold one latitude, longitude, fix time and location type shared across the
 * process.
 */
package com.zenvolio.app.module.running.bean;

public class CurrentLocation {

    public static double latitude;
    public static double longitude;
    public static long locTime;
    public static int locationType;
}
