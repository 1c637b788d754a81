/*
 * Read-only record of one run: begin and end times, distance, maximum and average speed, dur and
 * minTimeOneKm. Nothing in this class sets them, so each stays zero unless filled from outside.
 */
package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {

    private long begTime;
    private double distance;
    private double maxSpeed;
    private double averSpeed;
    private int dur;
    private long endTime;
    private long minTimeOneKm;

    public double getAverSpeed() {
        return averSpeed;
    }

    public long getBegTime() {
        return begTime;
    }

    public double getDistance() {
        return distance;
    }

    public int getDur() {
        return dur;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public long getMinTimeOneKm() {
        return minTimeOneKm;
    }
}
