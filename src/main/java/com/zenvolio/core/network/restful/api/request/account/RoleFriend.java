/*
 * One friend entry filled by Gson: the friend's role, when the friend was added and a numeric
 * source code.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.google.gson.annotations.SerializedName;

public class RoleFriend {

    @SerializedName("role")
    private UserRole role;
    /**
     * The JSON key add_time maps to addTime; as a primitive long it stays 0 when the key is
     * absent.
     */
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("source")
    private int source;

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
