/*
 * Holds a server reply whose data is a list of ChargeVideoItemBean entries, on top of the shared
 * fields inherited from AbstractResponse.
 */
package com.zenvolio.app.network.restful.api.request.video;

import com.zenvolio.app.module.base.video.bean.ChargeVideoItemBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ChargeVideoItemResponse extends AbstractResponse {
    private List<ChargeVideoItemBean> data;

    public List<ChargeVideoItemBean> getData() {
        return data;
    }

    public void setData(List<ChargeVideoItemBean> data) {
        this.data = data;
    }
}
