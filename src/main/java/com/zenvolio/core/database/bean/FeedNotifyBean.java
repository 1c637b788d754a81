/*
 * Holds one entry's sender details, the feed it refers to and a read marker in twelve mutable
 * fields reached through getters and setters; no value is derived.
 */
package com.zenvolio.core.database.bean;

/**
 * 新鲜事通知
 */
public class FeedNotifyBean {

    /**
     * id is a nullable Long; getId() returns null until it is assigned, so unboxing it early
     * throws NullPointerException.
     */
    private Long id;
    private long rid;
    /**
     * type and feedType are separate ints; nothing ties one to the other.
     */
    private int type;
    private String content;
    private String senderImg;
    private String senderName;
    /**
     * senderId is stored independently of senderName and senderImg, so calling one setter leaves
     * the other two as they were.
     */
    private long senderId;
    private String notifyDesc;
    private long feedId;
    private int feedType;
    /**
     * time is a long with no unit fixed here, and it defaults to 0.
     */
    private long time;
    /**
     * unRead is an int rather than a boolean, so values other than 0 and 1 are accepted and kept
     * as given.
     */
    private int unRead;

    public FeedNotifyBean() {
    }

    public FeedNotifyBean(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned positionally; rid, senderId, feedId and time are all long, so a
     * misplaced long compiles without warning.
     */
    public FeedNotifyBean(Long id, long rid, int type, String content, String senderImg, String senderName, long senderId, String notifyDesc, long feedId, int feedType, long time, int unRead) {
        this.id = id;
        this.rid = rid;
        this.type = type;
        this.content = content;
        this.senderImg = senderImg;
        this.senderName = senderName;
        this.senderId = senderId;
        this.notifyDesc = notifyDesc;
        this.feedId = feedId;
        this.feedType = feedType;
        this.time = time;
        this.unRead = unRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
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

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getNotifyDesc() {
        return notifyDesc;
    }

    public void setNotifyDesc(String notifyDesc) {
        this.notifyDesc = notifyDesc;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

}
