/*
 * Holds one record of a nullable boxed id, three long keys and a room number string; every
 * accessor only reads or writes its field, with no checks.
 */
package com.zenvolio.core.database.bean;

/**
 * 等待上传完的直播间
 */
public class LiveRoom {

    /**
     * Boxed so it can be null; the one-argument constructor sets only this, leaving uid, rid and
     * iid at 0 and roomNo null.
     */
    private Long id;
    private long uid;
    private long rid;
    private long iid;
    private String roomNo;

    public LiveRoom() {
    }

    public LiveRoom(Long id) {
        this.id = id;
    }

    public LiveRoom(Long id, long uid, long rid, long iid, String roomNo) {
        this.id = id;
        this.uid = uid;
        this.rid = rid;
        this.iid = iid;
        this.roomNo = roomNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

}
