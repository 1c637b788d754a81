/*
 * Holds a server reply whose data is a list of ChargeVideoBean entries, on top of the shared
 * fields inherited from AbstractResponse.
 */
package com.zenvolio.app.network.restful.api.request.video;

import com.zenvolio.app.module.base.video.bean.ChargeVideoBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ChargeVideoListResponse extends AbstractResponse {
    private List<ChargeVideoBean> data;

    public List<ChargeVideoBean> getData() {
        return data;
    }

    public void setData(List<ChargeVideoBean> data) {
        this.data = data;
    }
}
