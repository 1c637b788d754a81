/*
 * Holds mutable static flags and the screen size, which AliVideoView fills on construction.
 */
package com.zenvolio.app.module.aliplayer;

public class Constants {
    public static boolean IS_START_FLOAT_WINDOW = false;
    public static boolean IS_PLAY_ON_MOBILE_NETWORK = false;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;
}
