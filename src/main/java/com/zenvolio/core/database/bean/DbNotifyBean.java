/*
 * Holds one notification as mutable fields: the receiver, an action id and type, the sender's id,
 * image and name, content, an image, a target title, an unread marker, a time and the source
 * sender's name. id is the only boxed field; every other numeric field is primitive and reads 0
 * until set. Constructors cover the empty case, id alone, and every field in declaration order.
 */
package com.zenvolio.core.database.bean;

/**
 * 消息通知数据库表
 */
public class DbNotifyBean {

    private Long id;

    /**
     * Primitive long, so an unset receiver reads 0.
     */
    private long toRid;

    /**
     * A String, unlike the long toRid and senderId.
     */
    private String actionId;

    private int type;

    private long senderId;

    private String senderImg;

    private String senderName;

    private String content;

    private String image;

    private String targetTitle;

    /**
     * Held as an int rather than a boolean; this class gives no meaning to particular values and
     * stores whatever is set.
     */
    private int isUnRead;
    /** 时间 */
    private long time;
    /** 源发送者的名字 */
    private String sourceSenderName;

    public DbNotifyBean() {
    }

    /**
     * Sets only id; the other fields stay 0 or null.
     */
    public DbNotifyBean(Long id) {
        this.id = id;
    }

    /**
     * Takes thirteen arguments in field order; the Strings senderImg, senderName, content, image
     * and targetTitle are adjacent, so a swapped pair still compiles.
     */
    public DbNotifyBean(Long id, long toRid, String actionId, int type, long senderId, String senderImg, String senderName, String content, String image, String targetTitle, int isUnRead, long time, String sourceSenderName) {
        this.id = id;
        this.toRid = toRid;
        this.actionId = actionId;
        this.type = type;
        this.senderId = senderId;
        this.senderImg = senderImg;
        this.senderName = senderName;
        this.content = content;
        this.image = image;
        this.targetTitle = targetTitle;
        this.isUnRead = isUnRead;
        this.time = time;
        this.sourceSenderName = sourceSenderName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getToRid() {
        return toRid;
    }

    public void setToRid(long toRid) {
        this.toRid = toRid;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public int getIsUnRead() {
        return isUnRead;
    }

    public void setIsUnRead(int isUnRead) {
        this.isUnRead = isUnRead;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSourceSenderName() {
        return sourceSenderName;
    }

    public void setSourceSenderName(String sourceSenderName) {
        this.sourceSenderName = sourceSenderName;
    }
}
