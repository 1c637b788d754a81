/*
 * Describes one club membership as parsed by Gson: when the member was added, an int club role
 * from "club_role", and the member's nested UserRole object from "role". A missing key leaves 0
 * for the numbers and null for role.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.google.gson.annotations.SerializedName;

/**
 * 俱乐部成员
 */
public class ClubMember {

    @SerializedName("add_time")
    private long addTime;

    @SerializedName("club_role")
    private int clubRole;

    @SerializedName("role")
    private UserRole role;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getClubRole() {
        return clubRole;
    }

    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }
}
