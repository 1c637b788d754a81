/*
 * Response carrying the shared AbstractResponse fields plus a list of BusinessItem entries in
 * field t, which stays null until set.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.BusinessItem;

import java.util.List;

public class RecommendListResponse extends AbstractResponse {

    private List<BusinessItem> t;

    public List<BusinessItem> getT() {
        return t;
    }

    public void setT(List<BusinessItem> t) {
        this.t = t;
    }

}
