/*
 * Reply body holding two string lists, read from the keys ret and ret1.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchWordsHotResponse extends AbstractResponse {

    @SerializedName("ret")
    private List<String> ret;

    /**
     * ret1 is a second list beside ret; Gson fills each on its own, and either stays null when its
     * key is absent.
     */
    @SerializedName("ret1")
    private List<String> ret1;

    public List<String> getRet() {
        return ret;
    }

    public void setRet(List<String> ret) {
        this.ret = ret;
    }

    public List<String> getRet1() {
        return ret1;
    }

    public void setRet1(List<String> ret1) {
        this.ret1 = ret1;
    }
}
