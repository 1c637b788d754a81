/*
 * Wraps a single RescueDetail decoded from the reply's data field, which stays null when the reply
 * leaves it out.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RescueResponse extends AbstractResponse {

    private RescueDetail data;

    public RescueDetail getData() {
        return data;
    }

    public void setData(RescueDetail data) {
        this.data = data;
    }
}
