/*
 * Gson model of a user's activity counters. The @SerializedName annotations map snake_case JSON
 * keys onto the fields. The names must match exactly, including role_club_Num with its capital N,
 * or the value is not filled. All fields are primitives, so a counter missing from the JSON keeps
 * Java's default of 0 rather than null, and callers cannot tell absent from zero. The getters and
 * setters only read and write the fields.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.google.gson.annotations.SerializedName;

public class UserRoleDynamic {

    /**
     * The annotation name, not the Java field name, is what Gson looks for in the JSON, so
     * renaming the field is safe but changing the string is not.
     */
    @SerializedName("fans_num")
    private int fansNum;
    @SerializedName("follow_num")
    private int followNum;
    @SerializedName("favorite_num")
    private int favoriteNum;
    @SerializedName("pictures_num")
    private int picturesNum;
    @SerializedName("videos_num")
    private int videosNum;
    @SerializedName("feed_num")
    private int feedNum;
    @SerializedName("friend_num")
    private int friendNum;


    //个人主页的动态数据
    @SerializedName("role_club_Num")
    private int roleClubNum;
    @SerializedName("task_num")
    private int taskNum;
    @SerializedName("comment_num")
    private int commentNum;
    @SerializedName("interest_num")
    private int interestNum;
    @SerializedName("order_num")
    private int orderNum;
    @SerializedName("bubble_num")
    private int bubbleNum;

    /**
     * These three fields carry no annotation, so Gson matches them by their Java names hxyCoin,
     * tripNum and tripDistance.
     */
    private int hxyCoin;
    private int tripNum;
    /**
     * The only floating-point field, so trip distance keeps fractions where every other counter is
     * a whole number.
     */
    private double tripDistance;

    public int getTripNum() {
        return tripNum;
    }

    public void setTripNum(int tripNum) {
        this.tripNum = tripNum;
    }

    public double getTripDistance() {
        return tripDistance;
    }

    public void setTripDistance(double tripDistance) {
        this.tripDistance = tripDistance;
    }

    public int getHxyCoin() {
        return hxyCoin;
    }

    public void setHxyCoin(int hxyCoin) {
        this.hxyCoin = hxyCoin;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFriendNum() {
        return friendNum;
    }

    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }

    public int getRoleClubNum() {
        return roleClubNum;
    }

    public void setRoleClubNum(int roleClubNum) {
        this.roleClubNum = roleClubNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getPicturesNum() {
        return picturesNum;
    }

    public void setPicturesNum(int picturesNum) {
        this.picturesNum = picturesNum;
    }

    public int getVideosNum() {
        return videosNum;
    }

    public void setVideosNum(int videosNum) {
        this.videosNum = videosNum;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getInterestNum() {
        return interestNum;
    }

    public void setInterestNum(int interestNum) {
        this.interestNum = interestNum;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getBubbleNum() {
        return bubbleNum;
    }

    public void setBubbleNum(int bubbleNum) {
        this.bubbleNum = bubbleNum;
    }
}
