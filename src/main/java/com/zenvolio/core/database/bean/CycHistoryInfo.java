/*
 * Holds one finished ride as mutable fields: a nullable Long recordId, a rid, distance, maximum
 * and average speed, total time, end time and an upload flag, with empty, key-only and all-fields
 * constructors. Values are stored as given and nothing is derived, so aveSpeed is not recomputed
 * from tDist and tTime.
 */
package com.zenvolio.core.database.bean;

/**
 * 骑行-数据库表
 */
public class CycHistoryInfo {

    /** 记录ID */
    private Long recordId;
    /**
     * A primitive long, so it reads 0 until set, unlike the nullable recordId.
     */
    private long rid;
    /** 总距离 */
    private float tDist;
    /** 最大速度 */
    private float maxSpeed;
    /** 平均速度 */
    private float aveSpeed;
    /** 总时间 */
    private long tTime;
    /** 结束时间 */
    private long endTime;
    /** 是否已经上传 */
    private boolean upLoad;

    public CycHistoryInfo() {
    }

    /**
     * Sets only recordId; all other fields keep 0 or false.
     */
    public CycHistoryInfo(Long recordId) {
        this.recordId = recordId;
    }

    public CycHistoryInfo(Long recordId, long rid, float tDist, float maxSpeed,
            float aveSpeed, long tTime, long endTime, boolean upLoad) {
        this.recordId = recordId;
        this.rid = rid;
        this.tDist = tDist;
        this.maxSpeed = maxSpeed;
        this.aveSpeed = aveSpeed;
        this.tTime = tTime;
        this.endTime = endTime;
        this.upLoad = upLoad;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    /**
     * Accessors spell the t prefix as TDist and TTime, so the property names differ in case from
     * the field names.
     */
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
}
