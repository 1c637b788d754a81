/*
 * Response type for the paged live list: field t is a list of LiveInfo, and LiveListFragment reads
 * it after checking isSuccess.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class LiveListResponse extends AbstractResponse {
    private List<LiveInfo> t;

    public List<LiveInfo> getT() {
        return t;
    }

    public void setT(List<LiveInfo> t) {
        this.t = t;
    }
}
