/*
 * Reply body holding the objs array of the reply as a list of SearchObj entries: the same key as
 * the hot-activity reply, but a different element type.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchActivitySearchResponse extends AbstractResponse {


    @SerializedName("objs")
    private List<SearchObj> objs;

    public List<SearchObj> getObjs() {
        return objs;
    }

    public void setObjs(List<SearchObj> objs) {
        this.objs = objs;
    }
}
