/*
 * Holds one record decoded by Gson, where each @SerializedName annotation ties a snake_case JSON
 * key to a field and the plain getters and setters expose it. The four long time fields carry
 * values whose units the code does not fix. A key missing from the JSON leaves its field at 0, or
 * at null for role.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.google.gson.annotations.SerializedName;

public class SilenceMember {

    @SerializedName("rid")
    private long rid;

    @SerializedName("wait_time")
    private long waitTime;

    @SerializedName("open_time")
    private long openTime;

    @SerializedName("validity_time")
    private long validityTime;

    @SerializedName("remain_time")
    private long remainTime;

    /**
     * clubRole is a raw int read from club_role and is kept apart from the typed role field below.
     * No mapping between the two is made here.
     */
    @SerializedName("club_role")
    private int clubRole;

    @SerializedName("role")
    private UserRole role;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(long validityTime) {
        this.validityTime = validityTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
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
