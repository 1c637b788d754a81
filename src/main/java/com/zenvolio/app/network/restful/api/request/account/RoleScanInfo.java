/*
 * Plain holder of one role's profile: id, uid, nickname, signature, interestId and interestName,
 * imgPath, sex, friendType, label and operateType, all with getters only. Unlike the response
 * classes here, it extends nothing and is not Serializable.
 */
package com.zenvolio.app.network.restful.api.request.account;

public class RoleScanInfo {

    private long id;
    private long uid;
    private String nickname;
    private String signature;
    private long interestId;
    private String interestName;
    private String imgPath;
    /**
     * sex, friendType and operateType are int codes with no meaning defined in this class; each is
     * 0 when unset.
     */
    private int sex;
    private int friendType;
    private String label;
    private int operateType;

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public long getInterestId() {
        return interestId;
    }

    public String getInterestName() {
        return interestName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getSex() {
        return sex;
    }

    public int getFriendType() {
        return friendType;
    }

    public String getLabel() {
        return label;
    }

    public int getOperateType() {
        return operateType;
    }
}
