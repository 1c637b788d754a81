/*
 * Reply holding a list of NeedPayInfo that SerializedName binds to the JSON key list; getList
 * returns that list as stored, or null when the key is absent.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityGetNeedPayResponse extends AbstractResponse {

    @SerializedName("list")
    private List<NeedPayInfo> list;

    public List<NeedPayInfo> getList() {
        return this.list;
    }

    public void setList(final List<NeedPayInfo> list) {
        this.list = list;
    }
}
