/*
 * Holds one notice about a comment on an article: the comment's content, id and time, the sender's
 * id, image and name, the target rid, a title and description, and a read flag. It has an empty
 * constructor, an id-only constructor and an all-fields constructor, plus plain accessors; unlike
 * ApplyFriend, it is not Serializable.
 */
package com.zenvolio.core.database.bean;

/**
 * 资讯留言通知
 */
public class ArticleCommentNotify {

    /**
     * A boxed Long, unlike the other numbers, so it can be null. The no-argument constructor
     * leaves it null, and unboxing getId() into a long then throws NullPointerException.
     */
    private Long id;
    private int type;
    private String content;
    private long senderId;
    private String senderImg;
    private String senderName;
    private String keyPoint;
    private long toRid;
    private String notifyDesc;
    private String title;
    private long commentId;
    private long commentTime;
    /**
     * The accessors are named getIsRead and setIsRead.
     */
    private boolean isRead;

    public ArticleCommentNotify() {
    }

    public ArticleCommentNotify(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, and several neighbours share a type. Swapping senderImg and
     * senderName, or commentId and commentTime, still compiles but stores the values in the wrong
     * fields.
     */
    public ArticleCommentNotify(Long id, int type, String content, long senderId, String senderImg, String senderName, String keyPoint, long toRid, String notifyDesc, String title, long commentId, long commentTime, boolean isRead) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.senderId = senderId;
        this.senderImg = senderImg;
        this.senderName = senderName;
        this.keyPoint = keyPoint;
        this.toRid = toRid;
        this.notifyDesc = notifyDesc;
        this.title = title;
        this.commentId = commentId;
        this.commentTime = commentTime;
        this.isRead = isRead;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getKeyPoint() {
        return keyPoint;
    }

    public void setKeyPoint(String keyPoint) {
        this.keyPoint = keyPoint;
    }

    public long getToRid() {
        return toRid;
    }

    public void setToRid(long toRid) {
        this.toRid = toRid;
    }

    public String getNotifyDesc() {
        return notifyDesc;
    }

    public void setNotifyDesc(String notifyDesc) {
        this.notifyDesc = notifyDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

}
