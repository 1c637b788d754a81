/*
 * Holds one role's profile: its own id, a nullable user id, interest id, name and object, flag,
 * type and status codes, display fields, three relation flags and department data. Gson fills the
 * relation flags from the JSON keys isFriend, isFollower and isFollow. Only some fields have
 * setters, so identity, display and follow data can be edited locally while level, label, login
 * name, status, birthdate and department data stay read-only.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.google.gson.annotations.SerializedName;

public class UserRole {

    private long id;
    /**
     * Boxed unlike id, so it can be null; unboxing a null getUid result into a long throws
     * NullPointerException.
     */
    private Long uid;
    private long interestId;
    private String interestName;
    private Interest interest;
    private long flag;
    private int type;
    private int status;
    private String nickname;
    private String imgPath;
    private String backgroundImgPath;
    private int sex;
    private long birthdate;
    private int level;
    private String label;
    private String signature;
    private String loginName;
    /**
     * Gson maps the key isFriend here; a missing key leaves false, and the same holds for
     * isFollower and isFollow below.
     */
    @SerializedName("isFriend")
    private boolean friend;
    @SerializedName("isFollower")
    private boolean follower;
    @SerializedName("isFollow")
    private boolean follow;
    /**
     * Boxed Boolean with three states: true, false, or null when never set.
     */
    private Boolean rolePublic;
    /**
     * The department fields have getters only; nothing here assigns them.
     */
    private long departmentId;
    private String departmentName;
    private int departmentRole;
    private String departmentRoleName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public long getInterestId() {
        return interestId;
    }

    public String getInterestName() {
        return interestName;
    }

    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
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

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    public void setBackgroundImgPath(String backgroundImgPath) {
        this.backgroundImgPath = backgroundImgPath;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLoginName() {
        return loginName;
    }

    public boolean isFriend() {
        return friend;
    }

    public boolean isFollower() {
        return follower;
    }

    public boolean isFollow() {
        return follow;
    }

    /**
     * Of the three relation flags only follow has a setter, so code can mark the role followed or
     * unfollowed without touching friend or follower.
     */
    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * Returns the boxed value; testing it directly as a boolean throws NullPointerException when
     * it is null, so check for null first.
     */
    public Boolean isRolePublic() {
        return rolePublic;
    }

    public void setRolePublic(Boolean rolePublic) {
        this.rolePublic = rolePublic;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getDepartmentRole() {
        return departmentRole;
    }

    public String getDepartmentRoleName() {
        return departmentRoleName;
    }
}
