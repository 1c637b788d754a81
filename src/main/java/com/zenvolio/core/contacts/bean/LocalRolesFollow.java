/*
 * Wraps a RolesFollower together with a local followed flag, so a list can record follow or
 * unfollow toggles without touching the wrapped object.
 */
package com.zenvolio.core.contacts.bean;

import com.zenvolio.core.network.restful.api.request.account.RolesFollower;

public class LocalRolesFollow {

    private RolesFollower rolesFollow;
    /**
     * Starts true, so every wrapped entry counts as followed until setFollowed changes it.
     */
    private boolean isFollowed = true;

    public LocalRolesFollow(RolesFollower rolesFollow) {
        this.rolesFollow = rolesFollow;
    }

    public RolesFollower getRolesFollow() {
        return rolesFollow;
    }

    public void setRolesFollow(RolesFollower rolesFollow) {
        this.rolesFollow = rolesFollow;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }
}
