/*
 * Response fields for a login: the role and avatar lists, accessToken, mobileUser, discoverType,
 * uid and loginName, all with getters only.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.util.List;

public class RegisterV2LoginResponse extends AbstractResponse {

    private List<UserRole> roles;
    private String accessToken;
    private List<Avatar> avatars;
    /**
     * A boxed Boolean, so it has three states: true, false and null.
     */
    private Boolean mobileUser;
    private int discoverType;
    private Long uid;
    private String loginName;

    public List<UserRole> getRoles() {
        return roles;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<Avatar> getAvatars() {
        return avatars;
    }

    /**
     * Returns the boxed value; using it directly in a condition unboxes it and throws
     * NullPointerException when it is null.
     */
    public Boolean isMobileUser() {
        return mobileUser;
    }

    public int getDiscoverType() {
        return discoverType;
    }

    public Long getUid() {
        return uid;
    }

    public String getLoginName() {
        return loginName;
    }
}
