/*
 * Reply body for the v2 config request, holding a timestamp, a config map carried as a raw JSON
 * string left for the caller to parse, and an isUpdate flag. Gson binds each field to its
 * @SerializedName key, and a missing isUpdate key leaves the flag false.
 */
package com.zenvolio.core.network.restful.api.request.config;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class ConfigGetV2Response extends AbstractResponse {

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("confMapJsonStr")
    private String confMapJsonStr;

    @SerializedName("isUpdate")
    private boolean isUpdate;



    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getConfMapJsonStr() {
        return confMapJsonStr;
    }

    public void setConfMapJsonStr(String confMapJsonStr) {
        this.confMapJsonStr = confMapJsonStr;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
