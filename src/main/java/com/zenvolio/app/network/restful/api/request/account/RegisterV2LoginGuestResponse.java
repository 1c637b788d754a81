/*
 * Response fields for a guest login: discoverType, uid, accessToken, the role and avatar lists and
 * lastUsedRole, all with getters only.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.util.List;

public class RegisterV2LoginGuestResponse extends AbstractResponse {

    private int discoverType;
    /**
     * uid and lastUsedRole are boxed and can be null, while discoverType is a primitive that is 0
     * when unset; check the Long values before unboxing them.
     */
    private Long uid;
    private String accessToken;
    private List<UserRole> roles;
    private List<Avatar> avatars;
    private Long lastUsedRole;

    public int getDiscoverType() {
        return discoverType;
    }

    public Long getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public List<Avatar> getAvatars() {
        return avatars;
    }

    public Long getLastUsedRole() {
        return lastUsedRole;
    }
}
