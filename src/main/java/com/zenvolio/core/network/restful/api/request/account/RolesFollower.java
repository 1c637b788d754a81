/*
 * One follower entry: the follower's UserRole, a long addTime and a bilateralFollow flag.
 */
package com.zenvolio.core.network.restful.api.request.account;

public class RolesFollower {

    private UserRole role;
    private long addTime;
    private boolean bilateralFollow;

    public UserRole getRole() {
        return role;
    }

    public long getAddTime() {
        return addTime;
    }

    public boolean isBilateralFollow() {
        return bilateralFollow;
    }

    /**
     * The only setter here, so bilateralFollow can change after loading while role and addTime
     * cannot.
     */
    public void setBilateralFollow(boolean bilateralFollow) {
        this.bilateralFollow = bilateralFollow;
    }
}
