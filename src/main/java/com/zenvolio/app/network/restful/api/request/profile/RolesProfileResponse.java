/*
 * Holds the decoded reply of the roles profile request: a user role, its dynamic data, a list of
 * clubs and a shop flag. The roles, dynamic and clubs keys are bound through SerializedName, while
 * haveShop has no annotation and is matched by Gson through its field name.
 */
package com.zenvolio.app.network.restful.api.request.profile;

import com.zenvolio.app.network.restful.api.request.account.UserRoleDynamic;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RolesProfileResponse extends AbstractResponse {

    @SerializedName("roles")
    private UserRole roles;
    @SerializedName("dynamic")
    private UserRoleDynamic dynamic;
    @SerializedName("clubs")
    private List<RolesClub> clubs;
    /**
     * Stays false when the reply omits it, since a primitive keeps its Java default.
     */
    private boolean haveShop;

    public UserRole getRoles() {
        return roles;
    }

    public void setRoles(UserRole roles) {
        this.roles = roles;
    }

    public UserRoleDynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(UserRoleDynamic dynamic) {
        this.dynamic = dynamic;
    }

    /**
     * Returns null rather than an empty list when the reply has no clubs key.
     */
    public List<RolesClub> getClubs() {
        return clubs;
    }

    public void setClubs(List<RolesClub> clubs) {
        this.clubs = clubs;
    }

    public boolean isHaveShop() {
        return haveShop;
    }

    public void setHaveShop(boolean haveShop) {
        this.haveShop = haveShop;
    }
}
