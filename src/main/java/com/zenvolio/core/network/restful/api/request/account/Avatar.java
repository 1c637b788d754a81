/*
 * Read-only avatar record holding its own id, a uid, an interest id, a nickname and an image path;
 * no method here assigns them.
 */
package com.zenvolio.core.network.restful.api.request.account;

public class Avatar {

    private long id;
    private long uid;
    private long interestId;
    private String nickname;
    private String imgPath;

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public long getInterestId() {
        return interestId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }
}
