/*
 * Serializable data holder for one video. It covers identifiers and room number, title and cover,
 * profile fields such as nickname, sex and signature, location, status and timing, counters,
 * per-viewer flags, and three lists of roles and live actions. Every field of Video has a plain
 * getter and setter with no checks and no derived values. Keeping fields in agreement, such as
 * live against status or flags against counters, is up to whoever fills the object. The nested
 * OnlineAction type can only be read from outside.
 */
package com.zenvolio.core.video.bean;

import java.io.Serializable;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.util.List;

/**
 * A live or recorded video of the video lists and player; dur is its length in seconds, fee the price in yuan (0 is free).
 */
public class Video implements Serializable {
    /**
     * Kept as a String, so room numbers are compared as text, not as numbers.
     */
    private String roomNo;
    /**
     * Three long identifiers kept as primitives, so one that was never set reads as 0 rather than
     * null.
     */
    private long uid;
    private long rid;
    private long iid;
    private String title;
    private String cover;
    private String nickname;
    private String imgPath;
    /**
     * An int code whose values are not defined here; OnlineAction carries its own sex field of the
     * same type.
     */
    private int sex;
    private String label;
    private String signature;
    private String area;
    /**
     * An unset location reads as 0.0, 0.0, which this class can't tell apart from a real point at
     * that spot.
     */
    private double latitude;
    private double longitude;
    /**
     * Primitive here, unlike HttpVideo's boxed Integer, so a missing status reads as 0 instead of
     * null.
     */
    private int status;
    private boolean live;
    /**
     * Stored as given; nothing here derives it from createTime and finishTime or checks those two
     * against each other.
     */
    private long dur;
    /**
     * A double; free means exactly 0.0, and no rounding to cents is done here.
     */
    private double fee;
    private long createTime;
    private long finishTime;
    /**
     * Counters are set wholesale by their setters and nothing in this class increments them, so
     * changing the praise flag leaves praiseNum as it was until it is set too.
     */
    private int liveNum;
    private int playTimes;
    private int praiseNum;
    private int commentNum;
    private int feedNum;
    private int followNum;
    private int followerNum;
    /**
     * These flags default to false and are independent of the counters above.
     */
    private boolean praise;
    private boolean follow;
    private boolean friends;
    private String recommends;
    /**
     * The lists stay null until set, and the getters return the stored reference itself, so
     * changes to a returned list change this object's list.
     */
    private List<UserRole> praiseRoles;
    private List<UserRole> visitRoles;
    private List<OnlineAction> actions;

    /**
     * Something a viewer did during a live broadcast (a comment, a like), shown in the comment list.
     */
    public static class OnlineAction implements Serializable {
        /**
         * OnlineAction has getters but no setters and no constructor with arguments, so outside
         * code can't fill or change these fields.
         */
        private long id;
        private String name;
        private String action;
        private long time;
        private int sex;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAction() {
            return action;
        }

        public long getTime() {
            return time;
        }

        public int getSex() {
            return sex;
        }
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public long getDur() {
        return dur;
    }

    public void setDur(long dur) {
        this.dur = dur;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFriends() {
        return friends;
    }

    public void setFriends(boolean friends) {
        this.friends = friends;
    }

    public String getRecommends() {
        return recommends;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

    public List<UserRole> getPraiseRoles() {
        return praiseRoles;
    }

    public void setPraiseRoles(List<UserRole> praiseRoles) {
        this.praiseRoles = praiseRoles;
    }

    public List<UserRole> getVisitRoles() {
        return visitRoles;
    }

    public void setVisitRoles(List<UserRole> visitRoles) {
        this.visitRoles = visitRoles;
    }

    public List<OnlineAction> getActions() {
        return actions;
    }

    public void setActions(List<OnlineAction> actions) {
        this.actions = actions;
    }
}
