/*
 * Holds one feed entry as read from JSON by Gson, where each field's @SerializedName gives the
 * JSON key, so Java names can change but the annotation strings must match the incoming keys.
 * Beside its id, belong id, type, content and time, it keeps the sender's id, image, name, level,
 * label and sex, phone type, location and source. It also keeps counts read from relpy_num,
 * forward_num and praise_num, the flags is_praise_by_me and is_belong_club, a roles list and an
 * ext string. The getters and setters hold no logic.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feed {
    /**
     * Primitive fields keep 0 or false when their key is missing from the JSON, so a zero id or
     * count cannot be told apart from an absent one.
     */
    @SerializedName("feed_id")
    private long feedId;
    @SerializedName("feed_belong_id")
    private long feedBelongId;
    /**
     * feed_type arrives as a bare int, and no check on its value is made here.
     */
    @SerializedName(value = "feed_type")
    private int feedType;
    @SerializedName(value = "feed_content")
    private String feedContent;
    /**
     * feed_time is stored as the raw long from the JSON, with no unit conversion here.
     */
    @SerializedName(value = "feed_time")
    private long feedTime;
    @SerializedName(value = "sender_id")
    private long senderId;
    @SerializedName(value = "sender_img")
    private String senderImg;
    @SerializedName(value = "sender_name")
    private String senderName;
    @SerializedName(value = "phone_type")
    private String phoneType;
    @SerializedName(value = "location")
    private String location;
    /**
     * Gson fills this field by its annotated key, so the accessor names isPraiseByMe and
     * setPraiseByMe do not affect parsing.
     */
    @SerializedName(value = "is_praise_by_me")
    private boolean isPraiseByMe;
    @SerializedName(value = "sender_level")
    private int senderLevel;
    @SerializedName(value = "sender_label")
    private String senderLabel;
    @SerializedName(value = "sender_sex")
    private int senderSex;
    @SerializedName(value = "source")
    private String source;
    /**
     * The key is spelled relpy_num, and the field and accessors follow it; changing the string
     * would stop the count from being read.
     */
    @SerializedName(value = "relpy_num")
    private int relpyNum;
    @SerializedName(value = "forward_num")
    private int forwardNum;
    @SerializedName(value = "praise_num")
    private int praiseNum;
    @SerializedName(value = "is_belong_club")
    private boolean isBelongClub;
    /**
     * Stays null, not empty, when the JSON has no roles key, so callers must check for null before
     * iterating.
     */
    @SerializedName(value = "roles")
    private List<UserRole> roles;
    /**
     * ext is kept as a raw string; any structure inside it is left for the caller to parse.
     */
    @SerializedName(value = "ext")
    private String ext;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getFeedBelongId() {
        return feedBelongId;
    }

    public void setFeedBelongId(long feedBelongId) {
        this.feedBelongId = feedBelongId;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public String getFeedContent() {
        return feedContent;
    }

    public void setFeedContent(String feedContent) {
        this.feedContent = feedContent;
    }

    public long getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(long feedTime) {
        this.feedTime = feedTime;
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

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isPraiseByMe() {
        return isPraiseByMe;
    }

    public void setPraiseByMe(boolean praiseByMe) {
        isPraiseByMe = praiseByMe;
    }

    public int getSenderLevel() {
        return senderLevel;
    }

    public void setSenderLevel(int senderLevel) {
        this.senderLevel = senderLevel;
    }

    public String getSenderLabel() {
        return senderLabel;
    }

    public void setSenderLabel(String senderLabel) {
        this.senderLabel = senderLabel;
    }

    public int getSenderSex() {
        return senderSex;
    }

    public void setSenderSex(int senderSex) {
        this.senderSex = senderSex;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getRelpyNum() {
        return relpyNum;
    }

    public void setRelpyNum(int relpyNum) {
        this.relpyNum = relpyNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isBelongClub() {
        return isBelongClub;
    }

    public void setBelongClub(boolean belongClub) {
        isBelongClub = belongClub;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
