/*
 * Response wrapper that adds one RoleScanInfo object, read from the JSON key roleScanInfo, to the
 * fields AbstractResponse already carries.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class UsersRoleScanIdResponse extends AbstractResponse {

    @SerializedName("roleScanInfo")
    private RoleScanInfo roleScanInfo;

    public RoleScanInfo getRoleScanInfo() {
        return roleScanInfo;
    }

    public void setRoleScanInfo(RoleScanInfo roleScanInfo) {
        this.roleScanInfo = roleScanInfo;
    }
}
