/*
 * Response type whose payload field t is a list of LiveItem objects, accessed through getT and
 * setT; the list may be null.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class LiveItemListResponse extends AbstractResponse{
    private List<LiveItem> t;

    public List<LiveItem> getT() {
        return t;
    }

    public void setT(List<LiveItem> t) {
        this.t = t;
    }
}
