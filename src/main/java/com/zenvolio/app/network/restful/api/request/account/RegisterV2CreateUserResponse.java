/*
 * Response fields for creating a user: uid, loginName, a token string, iid and interestName, all
 * with getters only.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RegisterV2CreateUserResponse extends AbstractResponse {

    private long uid;
    private String loginName;
    private String token;
    private long iid;
    private String interestName;

    public long getUid() {
        return uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getToken() {
        return token;
    }

    public long getIid() {
        return iid;
    }

    public String getInterestName() {
        return interestName;
    }
}
