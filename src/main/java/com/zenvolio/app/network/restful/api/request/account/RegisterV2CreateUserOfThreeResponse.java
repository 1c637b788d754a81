/*
 * Response fields for creating a user: uid, loginName, a list of UserRole entries and
 * lastUsedRole, all with getters only.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.util.List;

public class RegisterV2CreateUserOfThreeResponse extends AbstractResponse {

    /**
     * A boxed Long, so it can be null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    private Long lastUsedRole;
    private long uid;
    private String loginName;
    private List<UserRole> roles;

    public Long getLastUsedRole() {
        return lastUsedRole;
    }

    public long getUid() {
        return uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public List<UserRole> getRoles() {
        return roles;
    }
}
