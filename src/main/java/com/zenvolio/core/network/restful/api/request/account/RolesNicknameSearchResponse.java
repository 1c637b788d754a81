/*
 * Response carrying the matched UserRole list in roles; getRoles returns null when the field was
 * never filled.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class RolesNicknameSearchResponse extends AbstractResponse {

    private List<UserRole> roles;

    public List<UserRole> getRoles() {
        return roles;
    }
}
