/*
 * Holds one contact entry as Gson maps it from JSON. The SerializedName annotations bind
 * snake_case keys such as login_mobile, contacts_name and head_img to the camelCase fields. uid
 * and rid are primitive longs and the two flags are primitive booleans, so a key that is absent
 * from the JSON leaves them at 0 or false rather than null. The accessors only read and write
 * these fields.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.google.gson.annotations.SerializedName;

public class UserContacts {

    @SerializedName("login_mobile")
    private String loginMobile;

    @SerializedName("imei")
    private String imei;

    @SerializedName("uid")
    private long uid;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("contacts_name")
    private String contactsName;

    @SerializedName("rid")
    private long rid;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("is_follower")
    private boolean isFollower;

    @SerializedName("head_img")
    private String headImg;

    /**
     * This flag's JSON key is the camelCase isFriend, while the follower flag above uses
     * is_follower, so the two flags follow different naming on the wire.
     */
    @SerializedName("isFriend")
    private boolean isFriend;


    public String getLoginMobile() {
        return loginMobile;
    }

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * The boolean accessors drop the is prefix in their setters (setFollower, setFriend),
     * following JavaBean naming for boolean properties.
     */
    public boolean isFollower() {
        return isFollower;
    }

    public void setFollower(boolean follower) {
        isFollower = follower;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }
}
