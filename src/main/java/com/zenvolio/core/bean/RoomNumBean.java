package com.zenvolio.core.bean;

import java.io.Serializable;

/**
 * Rooms left on one day of a camp or B&B package calendar.
 */
public class RoomNumBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * date is kept as the string sent. num is the count of rooms left that day.
     */
    private String date;
    private int num;

    public String getDate() {
        return date;
    }

    public int getNum() {
        return num;
    }
}
