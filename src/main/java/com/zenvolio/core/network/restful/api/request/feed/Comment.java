/*
 * Holds one comment: its author's role id, iid, iname, nickname, image path, sex code and label,
 * the text, a long ctime, and a reply id and name. Setters cover the id, author, text, time and
 * reply fields, so code can build a comment locally. The iname, label, keyPoint, subKeyPoint and
 * ext fields stay read-only.
 */
package com.zenvolio.core.network.restful.api.request.feed;

public class Comment {

    private long id;
    private long roleId;
    private long iid;
    private String iname;
    private String nickName;
    private String imgPath;
    /**
     * sex has a setter but no getter, so a value stored here cannot be read back through this
     * class.
     */
    private int sex;
    private String label;
    private String comment;
    private long ctime;
    /**
     * Left at null and 0 when no reply data is set; both have setters so a local comment can
     * record what it replies to.
     */
    private String replyname;
    private long replyId;
    /**
     * These three strings have getters only; nothing here assigns them.
     */
    private String keyPoint;
    private String subKeyPoint;
    private String ext;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getIname() {
        return iname;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLabel() {
        return label;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getReplyname() {
        return replyname;
    }

    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getKeyPoint() {
        return keyPoint;
    }

    public String getSubKeyPoint() {
        return subKeyPoint;
    }

    public String getExt() {
        return ext;
    }
}
