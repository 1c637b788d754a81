/*
 * Holds one notification record of fourteen fields: sid, cid, rid and toRid as longs, type and
 * subjectType as ints, subjectTitle, commentContent, contentDesc, nickName and imgPath as strings,
 * plus an isRead flag and a commentTime. Every field has a getter and a setter that store and
 * return values unchanged. The full constructor takes the fields in declaration order.
 */
package com.zenvolio.core.database.bean;

/**
 * 话题评论通知
 */
public class TopicNotify {

    /**
     * Only id is boxed and nullable; every other numeric or boolean field falls back to 0 or
     * false.
     */
    private Long id;
    /**
     * type and subjectType are separate ints with no ranges checked here, so any value passes
     * through unchanged.
     */
    private int type;
    private long sid;
    private long cid;
    private int subjectType;
    private String subjectTitle;
    private String commentContent;
    private String contentDesc;
    private long rid;
    private String nickName;
    private String imgPath;
    private long toRid;
    /**
     * isRead is a primitive boolean, so both short constructors leave it false.
     */
    private boolean isRead;
    private long commentTime;

    public TopicNotify() {
    }

    public TopicNotify(Long id) {
        this.id = id;
    }

    /**
     * The fourteen arguments follow declaration order, and several neighbours share a type (sid
     * and cid, subjectTitle through contentDesc), so a swapped pair compiles without complaint.
     */
    public TopicNotify(Long id, int type, long sid, long cid, int subjectType, String subjectTitle, String commentContent, String contentDesc, long rid, String nickName, String imgPath, long toRid, boolean isRead, long commentTime) {
        this.id = id;
        this.type = type;
        this.sid = sid;
        this.cid = cid;
        this.subjectType = subjectType;
        this.subjectTitle = subjectTitle;
        this.commentContent = commentContent;
        this.contentDesc = contentDesc;
        this.rid = rid;
        this.nickName = nickName;
        this.imgPath = imgPath;
        this.toRid = toRid;
        this.isRead = isRead;
        this.commentTime = commentTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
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

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public long getToRid() {
        return toRid;
    }

    public void setToRid(long toRid) {
        this.toRid = toRid;
    }

    /**
     * Uses the get prefix for the boolean, so callers read the flag through getIsRead and write it
     * through setIsRead.
     */
    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

}
