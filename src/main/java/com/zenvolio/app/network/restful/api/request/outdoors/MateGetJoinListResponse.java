/*
 * Reply body for the mate join-list request, holding the joinActivityList array of the reply as a
 * list of JoinMate entries.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MateGetJoinListResponse extends AbstractResponse {

    /**
     * Gson fills this from the joinActivityList key; with no initializer it stays null when that
     * key is absent.
     */
    @SerializedName("joinActivityList")
    private List<JoinMate> joinActivityList;

    public List<JoinMate> getJoinActivityList() {
        return joinActivityList;
    }

    public void setJoinActivityList(List<JoinMate> joinActivityList) {
        this.joinActivityList = joinActivityList;
    }
}
