/*
 * Holds running statistics grouped by metric, each with a value, an int rank and a String channel.
 * Five metrics (maxDist, maxSpeed, totalDist, averSpeed, minTimeOneKm) carry a value, while rake
 * has only a rank and a channel. Nothing is computed or checked: each accessor reads or writes its
 * field directly. Unset numbers read as 0 and unset channels as null, so a 0 rank cannot be told
 * apart from one never filled in.
 */
package com.zenvolio.app.module.running.bean;

public class RunProfile {

    private double maxDist;//最大单次公里数
    private double maxSpeed;//最高平均速度
    private double totalDist;//历史总公里数
    private double averSpeed;//历史平均速度
    /**
     * The only value held as a long while the other four are doubles, so no fractional part is
     * kept for it.
     */
    private long minTimeOneKm;//单公里最快用时

    private int maxDistRake;//单次公里数排名
    private int maxSpeedRake;//最高平均速度排名
    private int totalDistRake;//历史总公里数排名
    private int averSpeedRake;//历史平均速排名
    /**
     * rake is the one rank with no value field beside it; its only partner is rakeChannel.
     */
    private int rake;//总跑量排名
    private int minTimeOneKmRake;//单公里最快用时排名

    /**
     * Each channel string pairs by name with one rank field; setting a rank neither sets nor
     * checks its channel, so the two can disagree.
     */
    private String maxDistChannel;
    private String maxSpeedChannel;
    private String averSpeedChannel;
    private String totalDistChannel;
    private String rakeChannel;
    private String minTimeOneKmChannel;

    /**
     * Accessors follow no metric order, with the fastest-kilometre group first and the maxDist and
     * maxSpeed groups last, so search by name when adding a metric.
     */
    public long getMinTimeOneKm() {
        return minTimeOneKm;
    }

    public void setMinTimeOneKm(long minTimeOneKm) {
        this.minTimeOneKm = minTimeOneKm;
    }

    public int getMinTimeOneKmRake() {
        return minTimeOneKmRake;
    }

    public void setMinTimeOneKmRake(int minTimeOneKmRake) {
        this.minTimeOneKmRake = minTimeOneKmRake;
    }

    public String getMinTimeOneKmChannel() {
        return minTimeOneKmChannel;
    }

    public void setMinTimeOneKmChannel(String minTimeOneKmChannel) {
        this.minTimeOneKmChannel = minTimeOneKmChannel;
    }

    public String getTotalDistChannel() {
        return totalDistChannel;
    }

    public void setTotalDistChannel(String totalDistChannel) {
        this.totalDistChannel = totalDistChannel;
    }

    public String getRakeChannel() {
        return rakeChannel;
    }

    public void setRakeChannel(String rakeChannel) {
        this.rakeChannel = rakeChannel;
    }

    public String getAverSpeedChannel() {
        return averSpeedChannel;
    }

    public void setAverSpeedChannel(String averSpeedChannel) {
        this.averSpeedChannel = averSpeedChannel;
    }

    public String getMaxDistChannel() {
        return maxDistChannel;
    }

    public void setMaxDistChannel(String maxDistChannel) {
        this.maxDistChannel = maxDistChannel;
    }

    public String getMaxSpeedChannel() {
        return maxSpeedChannel;
    }

    public void setMaxSpeedChannel(String maxSpeedChannel) {
        this.maxSpeedChannel = maxSpeedChannel;
    }

    public double getTotalDist() {
        return totalDist;
    }

    public void setTotalDist(double totalDist) {
        this.totalDist = totalDist;
    }

    public int getTotalDistRake() {
        return totalDistRake;
    }

    public void setTotalDistRake(int totalDistRake) {
        this.totalDistRake = totalDistRake;
    }

    public double getAverSpeed() {
        return averSpeed;
    }

    public void setAverSpeed(double averSpeed) {
        this.averSpeed = averSpeed;
    }

    public int getAverSpeedRake() {
        return averSpeedRake;
    }

    public void setAverSpeedRake(int averSpeedRake) {
        this.averSpeedRake = averSpeedRake;
    }

    public int getRake() {
        return rake;
    }

    public void setRake(int rake) {
        this.rake = rake;
    }




    public double getMaxDist() {
        return maxDist;
    }

    public void setMaxDist(double maxDist) {
        this.maxDist = maxDist;
    }

    public int getMaxDistRake() {
        return maxDistRake;
    }

    public void setMaxDistRake(int maxDistRake) {
        this.maxDistRake = maxDistRake;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getMaxSpeedRake() {
        return maxSpeedRake;
    }

    public void setMaxSpeedRake(int maxSpeedRake) {
        this.maxSpeedRake = maxSpeedRake;
    }


}
