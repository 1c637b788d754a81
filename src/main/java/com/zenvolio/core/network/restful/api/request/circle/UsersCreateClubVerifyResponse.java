/*
 * Reply body for the create-club verify request. It adds to AbstractResponse a boolean flag and a
 * UserRole, both read by Gson from the keys flag and role, so flag is false and role is null when
 * absent.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.google.gson.annotations.SerializedName;

public class UsersCreateClubVerifyResponse extends AbstractResponse {

    @SerializedName("flag")
    private boolean flag;

    @SerializedName("role")
    private UserRole role;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }
}
