/*
 * Holds one received friend request: the sender's ids and profile details, the request message and
 * circle, and an unread flag with an update time. It has three constructors: one with no
 * arguments, one that sets only id, and one that sets every field in declaration order. The rest
 * is getters and setters with no checks, and the class is Serializable, so it can be written
 * whole.
 */
package com.zenvolio.core.database.bean;

/**
 * 好友申请（收到的加好友请求）
 */
public class ApplyFriend implements java.io.Serializable {

    /**
     * The id is a String, while uid, roleid, rid and cid are longs.
     */
    private String id;
    private long uid;
    private long roleid;
    private int sex;
    private String verifyCode;
    private int level;
    private String headImg;
    private long rid;
    private String nickName;
    private int status;
    private int syscode;
    private String message;
    private long cid;
    /**
     * An int, not a boolean, so any number can be stored here; the code gives its values no
     * meaning.
     */
    private int isUnRead;
    private String clubName;
    private long updatetime;
    private String label;

    /**
     * Leaves id null and every number field at 0 until setters run.
     */
    public ApplyFriend() {
    }

    /**
     * Sets only id; every other field keeps its default.
     */
    public ApplyFriend(String id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, and some neighbours share a type. Swapping uid and roleid, or
     * status and syscode, still compiles but stores the values in the wrong fields.
     */
    public ApplyFriend(String id, long uid, long roleid, int sex, String verifyCode, int level, String headImg, long rid, String nickName, int status, int syscode, String message, long cid, int isUnRead, String clubName, long updatetime, String label) {
        this.id = id;
        this.uid = uid;
        this.roleid = roleid;
        this.sex = sex;
        this.verifyCode = verifyCode;
        this.level = level;
        this.headImg = headImg;
        this.rid = rid;
        this.nickName = nickName;
        this.status = status;
        this.syscode = syscode;
        this.message = message;
        this.cid = cid;
        this.isUnRead = isUnRead;
        this.clubName = clubName;
        this.updatetime = updatetime;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSyscode() {
        return syscode;
    }

    public void setSyscode(int syscode) {
        this.syscode = syscode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public int getIsUnRead() {
        return isUnRead;
    }

    public void setIsUnRead(int isUnRead) {
        this.isUnRead = isUnRead;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
