/*
 * Holds one tracked record's ids, start and end times, distance, timespan, calories, tags and
 * fastest-kilometre time. It also carries fields for showing the record in a grouped list: the
 * monthTitle and dayTitle flags and text for day, month, total distance and speed. As a
 * Serializable whose fields are all primitives or Strings, a whole instance can travel in an
 * Intent extra or Bundle. Accessors read and write fields directly, with no checks.
 */
package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class TrackRecordBean implements Serializable{


    private long id;
    private long startTime;
    private long endTime;
    private long rid;
    private long iid;
    private double distance;
    /**
     * timespan is stored separately from startTime and endTime; nothing here keeps it equal to
     * their difference.
     */
    private long timespan;
    private long updatetime;

    /**
     * isLoad is the one field with an explicit initial value, so a new bean reports isLoad() as
     * true until setLoad(false) is called.
     */
    private boolean isLoad = true;

    public long getMinTimeOneKm() {
        return minTimeOneKm;
    }

    public void setMinTimeOneKm(long minTimeOneKm) {
        this.minTimeOneKm = minTimeOneKm;
    }

    private long minTimeOneKm;
    private String tags;

    /**
     * monthTitle and dayTitle can both be set on one bean; nothing here makes them exclusive or
     * ties them to day and month.
     */
    private boolean monthTitle;
    private boolean dayTitle;
    private String day;
    private String month;
    /**
     * totalDistane and totalSpeed are Strings, not numbers, so they arrive as display text and
     * cannot be summed without parsing.
     */
    private String totalDistane;
    private String totalSpeed;

    public int getCaiorie() {
        return caiorie;
    }

    public void setCaiorie(int caiorie) {
        this.caiorie = caiorie;
    }

    private int caiorie;


    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isMonthTitle() {
        return monthTitle;
    }

    public void setMonthTitle(boolean monthTitle) {
        this.monthTitle = monthTitle;
    }

    public boolean isDayTitle() {
        return dayTitle;
    }

    public void setDayTitle(boolean dayTitle) {
        this.dayTitle = dayTitle;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotalDistane() {
        return totalDistane;
    }

    public void setTotalDistane(String totalDistane) {
        this.totalDistane = totalDistane;
    }

    public String getTotalSpeed() {
        return totalSpeed;
    }

    public void setTotalSpeed(String totalSpeed) {
        this.totalSpeed = totalSpeed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getTimespan() {
        return timespan;
    }

    public void setTimespan(long timespan) {
        this.timespan = timespan;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
