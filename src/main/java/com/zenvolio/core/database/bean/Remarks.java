/*
 * Holds one remark record: a key and remark text, two longs rid and uid, a time and an int type,
 * each stored and returned unchanged through its accessor pair.
 */
package com.zenvolio.core.database.bean;

/**
 * 备注名
 */
public class Remarks {

    /**
     * Only id is boxed; rid, uid, time and type default to 0 and cannot hold null.
     */
    private Long id;
    private String key;
    private String remark;
    private long rid;
    private long uid;
    private long time;
    private int type;

    public Remarks() {
    }

    public Remarks(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches field order, so key comes before remark; swapping those two String
     * arguments still compiles but stores each in the other's field.
     */
    public Remarks(Long id, String key, String remark, long rid, long uid, long time, int type) {
        this.id = id;
        this.key = key;
        this.remark = remark;
        this.rid = rid;
        this.uid = uid;
        this.time = time;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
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
