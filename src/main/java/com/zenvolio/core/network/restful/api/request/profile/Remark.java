/*
 * Mutable remark record: a String key, the remark text, a long rid, a nullable Long uid, a long
 * time and an int type, each with a getter and a setter.
 */
package com.zenvolio.core.network.restful.api.request.profile;

public class Remark {

    private String key;
    private String remark;
    private long rid;
    /**
     * Boxed unlike rid, so it may be null; unboxing a null getUid result into a long throws
     * NullPointerException.
     */
    private Long uid;
    private long time;
    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
