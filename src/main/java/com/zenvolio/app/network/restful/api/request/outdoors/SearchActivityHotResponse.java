/*
 * Reply body holding the objs array of the reply as a list of HotObj entries, null when the reply
 * has no objs key.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchActivityHotResponse extends AbstractResponse {

    @SerializedName("objs")
    private List<HotObj> objs;

    public List<HotObj> getObjs() {
        return objs;
    }

    public void setObjs(List<HotObj> objs) {
        this.objs = objs;
    }
}
