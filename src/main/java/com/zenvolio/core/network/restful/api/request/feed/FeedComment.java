/*
 * Holds one feed comment whose fields Gson fills from snake_case JSON keys through SerializedName,
 * for example comment_id into commentId and action_time into actionTime. Every field has a getter
 * and a setter, so the same object can also be built locally and written out under those keys.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.google.gson.annotations.SerializedName;

/**
 * One comment of a feed; keys are snake_case like Feed's sender_* fields.
 */
public class FeedComment {

    /**
     * Numeric keys map to long; a missing key leaves 0, so a commentId of 0 cannot be told apart
     * from an absent one.
     */
    @SerializedName("comment_id")
    private long commentId;
    @SerializedName("sender_id")
    private long senderId;
    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("sender_img")
    private String senderImg;
    /**
     * Annotated even though the key equals the field name, so renaming the field still keeps the
     * key content.
     */
    @SerializedName("content")
    private String content;
    /**
     * When the keys are absent, replyId stays 0 and replyName stays null.
     */
    @SerializedName("reply_id")
    private long replyId;
    @SerializedName("reply_name")
    private String replyName;
    @SerializedName("action_time")
    private long actionTime;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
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

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }
}
