/*
 * Reply of the logistics query. The result field holds a Logistics object, which callers read
 * through getResult.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.Logistics;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class LogisticsDetailResponse extends AbstractResponse {

    private Logistics result;

    public Logistics getResult() {
        return result;
    }

    public void setResult(Logistics result) {
        this.result = result;
    }
}
