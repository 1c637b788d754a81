/*
 * Request to /shop/shopCart/settle, answered as OrderSettleResponse. cartIds is passed to setParam
 * unchanged as one String, so callers must turn any list of ids into text themselves.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class OrderSettleParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/shopCart/settle";
    }

    @Override
    public Class getResponseClazz() {
        return OrderSettleResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setCartIds(String ids) {
        setParam("cartIds", ids);
    }
}
