/*
 * Response carrying a list of UserRole entries in roles, read through a single getter; null until
 * filled.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.util.List;

public class RolesRecommendListResponse extends AbstractResponse {

    private List<UserRole> roles;

    public List<UserRole> getRoles() {
        return roles;
    }
}
