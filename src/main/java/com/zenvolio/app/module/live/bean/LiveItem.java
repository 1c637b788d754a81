/*
 * Serializable entry of a live's content: its id, int type, createTime and content string, and the
 * sender's id, name and image. No field has a setter, so nothing in this class changes them after
 * creation.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveItem implements Serializable {

    private long createTime;
    private long senderId;
    private int type;
    private String content;
    private long id;
    private String senderImg;
    private String senderName;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getType() {
        return type;
    }
}
