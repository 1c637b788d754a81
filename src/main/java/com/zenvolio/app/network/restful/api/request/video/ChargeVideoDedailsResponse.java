/*
 * Holds the server's reply carrying one ChargeVideoDetails object in data, on top of the shared
 * fields inherited from AbstractResponse.
 */
package com.zenvolio.app.network.restful.api.request.video;

import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ChargeVideoDedailsResponse extends AbstractResponse {

    private ChargeVideoDetails data;

    public ChargeVideoDetails getData() {
        return data;
    }

    public void setData(ChargeVideoDetails data) {
        this.data = data;
    }
}
