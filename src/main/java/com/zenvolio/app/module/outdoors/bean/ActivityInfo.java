/*
 * Serializable snapshot of an activity, mostly read through getters. Only the title, id, poster,
 * share text, join count and praise state have setters, so those are the values other code can
 * change on an instance. A new instance holds 0, false or null in every field.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

    private String title;
    private long id;
    private String shareDesc;
    private String poster;
    /**
     * startTime and endTime are plain longs; nothing here checks their unit or that one comes
     * before the other.
     */
    private long startTime;
    private long iid;
    private int activityType;
    private long leaderRid;
    private String tags;
    private int joinNumber;
    private int subType;
    /**
     * subTag and tripDur are Integer, so unlike the int fields they can be null; callers must
     * check for null before unboxing them into an int.
     */
    private Integer subTag;
    private int activityStatus;
    private String assembleInfo;
    private String eventGroupInfo;
    /**
     * isNeedIdCode and isNeedCheck are int codes, not booleans; this class only stores them.
     */
    private int isNeedIdCode;
    private String needInfos;
    private String leaderName;
    private String leaderHead;
    private String address;
    private int mateNum;
    private long leaderUid;
    private String iname;
    private String label;
    private String distribution;
    private long uiid;
    private String begAddr;
    private Integer tripDur;
    private long endTime;
    private int isNeedCheck;
    private int feeType;
    /**
     * Cost is held twice, as the double cost and as the String costV2; neither is derived from the
     * other here.
     */
    private double cost;
    private String introduce;
    private boolean praise;
    private int praiseNum;
    private String endAddr;
    private String costV2;

    public int getActivityStatus() {
        return activityStatus;
    }

    public int getActivityType() {
        return activityType;
    }

    public String getAddress() {
        return address;
    }

    public String getAssembleInfo() {
        return assembleInfo;
    }

    public String getBegAddr() {
        return begAddr;
    }

    public double getCost() {
        return cost;
    }

    public String getCostV2() {
        return costV2;
    }

    public String getDistribution() {
        return distribution;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEventGroupInfo() {
        return eventGroupInfo;
    }

    public int getFeeType() {
        return feeType;
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getIname() {
        return iname;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIsNeedCheck() {
        return isNeedCheck;
    }

    public int getIsNeedIdCode() {
        return isNeedIdCode;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public String getLabel() {
        return label;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public long getLeaderRid() {
        return leaderRid;
    }

    public long getLeaderUid() {
        return leaderUid;
    }

    public int getMateNum() {
        return mateNum;
    }

    public String getNeedInfos() {
        return needInfos;
    }

    public String getPoster() {
        return poster;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public long getStartTime() {
        return startTime;
    }

    public Integer getSubTag() {
        return subTag;
    }

    public int getSubType() {
        return subType;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTripDur() {
        return tripDur;
    }

    public long getUiid() {
        return uiid;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * joinNumber can be set directly; nothing here bounds it or ties it to mateNum.
     */
    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * setPraise does not touch praiseNum, so a caller flipping the praise state must also call
     * setPraiseNum to keep the count in step.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
