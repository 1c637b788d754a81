/*
 * Holds three integer codes for the locating, failed and succeeded location states.
 */
package com.zenvolio.core.city.model;

public class LocateState {
    /**正在定位中*/
    public static final int LOCATING = 111;
    /**定位失败*/
    public static final int FAILED = 666;
    /**定位成功*/
    public static final int SUCCESS = 888;
}
