/*
 * Wraps the select reply's group object, which Gson maps to a RoleGroup. The field stays null when
 * the JSON has no group key.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class RoleGroupSelectResponse extends AbstractResponse {

    @SerializedName("group")
    private RoleGroup group;

    public RoleGroup getGroup() {
        return group;
    }

    public void setGroup(RoleGroup group) {
        this.group = group;
    }
}
