/*
 * Holds one club record as parsed by Gson. Snake_case JSON keys map onto camelCase fields through
 * @SerializedName, and each field has a plain getter and setter. Instances come from server
 * replies such as ClubMemberAgreeInviteResponse, which nests one under "clubBO". The accessors do
 * no checking or conversion, so a missing numeric key leaves the Java default of 0 and a missing
 * string key leaves null.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.google.gson.annotations.SerializedName;

/**
 * 俱乐部
 */
public class Club {

    /**
     * Gson reads this from the key "id". When the key is absent it stays 0, which cannot be told
     * apart from a real zero id.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("create_date")
    private long createDate;
    @SerializedName("club_name")
    private String clubName;
    @SerializedName("img_path")
    private String imgPath;
    @SerializedName("club_code")
    private String clubCode;
    @SerializedName("loc")
    private String loc;
    /**
     * Longitude and latitude are held as float, so parsed coordinates keep only about seven
     * significant digits.
     */
    @SerializedName("longitude")
    private float longitude;
    @SerializedName("latitude")
    private float latitude;
    @SerializedName("club_desc")
    private String clubDesc;
    @SerializedName("announcement")
    private String announcement;
    /**
     * type, status and intoType are raw ints. No constants for their values are defined here, so
     * callers compare them against numbers they define themselves.
     */
    @SerializedName("type")
    private int type;
    /**
     * The member, feed, picture and video counts are copied as sent; nothing here recomputes or
     * validates them.
     */
    @SerializedName("member_num")
    private int memberNum;
    @SerializedName("status")
    private int status;
    @SerializedName("feed_num")
    private int feedNum;
    @SerializedName("pictures_num")
    private int picturesNum;
    @SerializedName("videos_num")
    private int videosNum;
    /**
     * Renaming this Java field is harmless, but changing the annotation string breaks parsing of
     * the "use_role_club_role" key.
     */
    @SerializedName("use_role_club_role")
    private int useRoleClubRole;
    @SerializedName("notice_img")
    private String noticeImg;
    @SerializedName("notice_time")
    private long noticeTime;
    @SerializedName("into_type")
    private int intoType;
    private long flag;

    private String tags;

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getClubCode() {
        return clubCode;
    }

    public void setClubCode(String clubCode) {
        this.clubCode = clubCode;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public String getClubDesc() {
        return clubDesc;
    }

    public void setClubDesc(String clubDesc) {
        this.clubDesc = clubDesc;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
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

    public int getUseRoleClubRole() {
        return useRoleClubRole;
    }

    public void setUseRoleClubRole(int useRoleClubRole) {
        this.useRoleClubRole = useRoleClubRole;
    }

    public String getNoticeImg() {
        return noticeImg;
    }

    public void setNoticeImg(String noticeImg) {
        this.noticeImg = noticeImg;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public int getIntoType() {
        return intoType;
    }

    public void setIntoType(int intoType) {
        this.intoType = intoType;
    }
}
