/*
 * Collects iid and rid for the request at Url.GET_SHOP_ORDERNUM and reads the reply into
 * GetOrderNumResponse. Both long values are sent as decimal strings through the inherited
 * setParam.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class GetOrderNumParam extends BaseApiParam {


    @Override
    protected String getRestUrl() {
        return Url.GET_SHOP_ORDERNUM;
    }

    @Override
    public Class getResponseClazz() {
        return GetOrderNumResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }
}
