/*
 * Gson-mapped reply of the version check: whether an update exists and, as an AppVersion, the
 * newer release.
 */
package com.zenvolio.core.network.restful.api.request.update;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 版本检测接口相应类
 */
public class AppVersionCheckResponse extends AbstractResponse {
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    /**
     * Read from is_update; its accessors are isUpdate and setUpdate.
     */
    @SerializedName("is_update")
    private boolean isUpdate;

    @SerializedName("app_new_version")
    private AppVersion appNewVersion;

    public AppVersion getAppNewVersion() {
        return appNewVersion;
    }

    public void setAppNewVersion(AppVersion appNewVersion) {
        this.appNewVersion = appNewVersion;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
