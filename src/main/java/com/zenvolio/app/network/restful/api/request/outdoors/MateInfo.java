/*
 * Data for one entry of MateGetListResponse's activityList. Only praise, praiseNum and praises
 * have setters, so those three can be updated in place after parsing while every other field stays
 * as received. praise is read from the JSON key isPraise.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.google.gson.annotations.SerializedName;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.util.List;

public class MateInfo {

    private long id;
    private long iid;
    private int dataType;
    /**
     * mateNum, mateType and costType are boxed Integers, so they are null when absent and must be
     * checked before unboxing; dataType is a primitive and reads 0 instead.
     */
    private Integer mateNum;
    private Integer mateType;
    private Integer costType;
    private String title;
    private long startTime;
    private String address;
    private String introduce;
    private String leaderPhone;
    private String poster;
    private String tags;
    /**
     * Coordinates arrive as strings, so code that needs numbers has to parse them.
     */
    private String lat;
    private String lng;
    private String leaderName;
    private String leaderHead;
    private long leaderRid;
    @SerializedName("isPraise")
    private boolean praise;
    private int praiseNum;
    private List<UserRole> praises;
    private int commentNum;
    private String iname;
    private long createTime;
    private String label;

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public int getDataType() {
        return dataType;
    }

    public Integer getMateNum() {
        return mateNum;
    }

    public Integer getMateType() {
        return mateType;
    }

    public Integer getCostType() {
        return costType;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public String getPoster() {
        return poster;
    }

    public String getTags() {
        return tags;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public long getLeaderRid() {
        return leaderRid;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Changes only the flag; praiseNum and praises are separate and are not adjusted here.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public List<UserRole> getPraises() {
        return praises;
    }

    /**
     * Stores the passed list reference directly, so later changes to that list show through this
     * object.
     */
    public void setPraises(List<UserRole> praises) {
        this.praises = praises;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getIname() {
        return iname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLabel() {
        return label;
    }
}
