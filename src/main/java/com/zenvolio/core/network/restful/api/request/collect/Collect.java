/*
 * Holds one collected item as decoded by Gson, with each @SerializedName mapping a JSON key onto a
 * field exposed through plain getters and setters. Ids and times are longs that default to 0, and
 * text fields default to null when their key is missing.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.google.gson.annotations.SerializedName;

public class Collect {

    @SerializedName("collect_id")
    private long collectId;

    @SerializedName("interest_id")
    private long interestId;

    /**
     * type is a raw int code, and no meaning is given to its values here.
     */
    @SerializedName("type")
    private int type;

    /**
     * Unlike the other keys, uniqKey is camelCase in the JSON, so changing the annotation to
     * snake_case would stop the field being read.
     */
    @SerializedName("uniqKey")
    private String uniqKey;

    @SerializedName("creator_id")
    private long creatorId;

    @SerializedName("content")
    private String content;

    @SerializedName("collect_time")
    private long collectTime;

    /**
     * creator_name and creator_head_img are plain strings kept as sent, with no null or empty
     * check.
     */
    @SerializedName("creator_name")
    private String creatorName;

    @SerializedName("creator_head_img")
    private String creatorHeadImg;

    public long getCollectId() {
        return collectId;
    }

    public void setCollectId(long collectId) {
        this.collectId = collectId;
    }

    public long getInterestId() {
        return interestId;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUniqKey() {
        return uniqKey;
    }

    public void setUniqKey(String uniqKey) {
        this.uniqKey = uniqKey;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorHeadImg() {
        return creatorHeadImg;
    }

    public void setCreatorHeadImg(String creatorHeadImg) {
        this.creatorHeadImg = creatorHeadImg;
    }
}
