/*
 * Holds, per instance, a position, an ordering index, an address, a stay value and a note in
 * mutable fields with plain accessors and no validation.
 */
package com.zenvolio.core.database.bean;

/**
 * 行程规划的途经点
 */
public class DbTripPath {

    private Long id;
    private long iid;
    private long rid;
    /**
     * index is an int with no uniqueness or ordering enforced here, so two instances may carry the
     * same index.
     */
    private int index;
    /**
     * lat and lng are doubles that default to 0.0 when unset and are not range-checked, so an
     * unset coordinate looks the same as an explicit 0.0.
     */
    private double lat;
    private double lng;
    private String address;
    /**
     * stayTime is an int whose unit is not fixed in this class.
     */
    private int stayTime;
    private String pointContent;
    private long createTime;

    public DbTripPath() {
    }

    public DbTripPath(Long id) {
        this.id = id;
    }

    /**
     * The two double parameters come as lat then lng; swapping them compiles and stores each value
     * in the other field.
     */
    public DbTripPath(Long id, long iid, long rid, int index, double lat, double lng, String address, int stayTime, String pointContent, long createTime) {
        this.id = id;
        this.iid = iid;
        this.rid = rid;
        this.index = index;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.stayTime = stayTime;
        this.pointContent = pointContent;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStayTime() {
        return stayTime;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public String getPointContent() {
        return pointContent;
    }

    public void setPointContent(String pointContent) {
        this.pointContent = pointContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
