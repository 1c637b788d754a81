/*
 * Holds one ride record with the same figures as CycHistoryInfo plus a String uid and a minTime,
 * all as mutable fields with a getter and setter each. recordId is the only nullable numeric
 * field, and uid reads null until set. Values are stored as given, and no method here reads one
 * field to set another.
 */
package com.zenvolio.core.database.bean;

/** 骑行-数据库表 */
public class CycRecordInfo {

    /** 记录ID */
    private Long recordId;
    /** 用户ID */
    private String uid;
    /**
     * Kept as a long next to the String uid, so the two identifiers have different types and
     * cannot be swapped in the constructor without a compile error.
     */
    private long rid;
    /** 总距离 */
    private float tDist;
    /** 最大速度 */
    private float maxSpeed;
    /** 平均速度 */
    private float aveSpeed;
    /** 骑行总时间 */
    private long tTime;
    /** 结束时间 */
    private long endTime;
    /** 是否已经上传 */
    private boolean upLoad;
    /** 最短需要上传时间 */
    private long minTime;

    public CycRecordInfo() {
    }

    public CycRecordInfo(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * Arguments follow field order; the floats tDist, maxSpeed and aveSpeed sit together, so
     * swapping two of them still compiles.
     */
    public CycRecordInfo(Long recordId, String uid, long rid, float tDist,
            float maxSpeed, float aveSpeed, long tTime, long endTime,
            boolean upLoad, long minTime) {
        this.recordId = recordId;
        this.uid = uid;
        this.rid = rid;
        this.tDist = tDist;
        this.maxSpeed = maxSpeed;
        this.aveSpeed = aveSpeed;
        this.tTime = tTime;
        this.endTime = endTime;
        this.upLoad = upLoad;
        this.minTime = minTime;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public float getTDist() {
        return tDist;
    }

    public void setTDist(float tDist) {
        this.tDist = tDist;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getAveSpeed() {
        return aveSpeed;
    }

    public void setAveSpeed(float aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    public long getTTime() {
        return tTime;
    }

    public void setTTime(long tTime) {
        this.tTime = tTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean getUpLoad() {
        return upLoad;
    }

    public void setUpLoad(boolean upLoad) {
        this.upLoad = upLoad;
    }

    /**
     * Returns 0 until set, like the other primitive fields.
     */
    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }
}
