/*
 * Holds one action on a feed as read from JSON by Gson, keyed by each field's @SerializedName. It
 * keeps the action's id, text content and time, plus the sender's id, name, sex, signature, label
 * and image, and has no logic beyond getters and setters.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.google.gson.annotations.SerializedName;

public class FeedAction {
    /**
     * Missing numeric keys leave 0 and missing string keys leave null, because Gson sets only the
     * fields present in the JSON.
     */
    @SerializedName("action_id")
    private long actionId;
    @SerializedName("content")
    private String content;
    @SerializedName("sender_id")
    private long senderId;
    @SerializedName("sender_name")
    private String senderName;
    /**
     * sender_sex is a bare int code, with no check on its range.
     */
    @SerializedName("sender_sex")
    private int senderSex;
    @SerializedName("sender_signature")
    private String senderSignature;
    @SerializedName("sender_label")
    private String senderLabel;
    @SerializedName("sender_img")
    private String senderImg;
    /**
     * action_time is stored as the raw long the JSON carries; no unit or zone is applied here.
     */
    @SerializedName("action_time")
    private long actionTime;

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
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

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSenderSex() {
        return senderSex;
    }

    public void setSenderSex(int senderSex) {
        this.senderSex = senderSex;
    }

    public String getSenderSignature() {
        return senderSignature;
    }

    public void setSenderSignature(String senderSignature) {
        this.senderSignature = senderSignature;
    }

    public String getSenderLabel() {
        return senderLabel;
    }

    public void setSenderLabel(String senderLabel) {
        this.senderLabel = senderLabel;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }
}
