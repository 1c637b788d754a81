/*
 * Request to /shop/praise, answered as PraiseResponse. iid and rid are longs stored as decimal
 * text. key and type are Strings passed to setParam as given.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class PraiseParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/praise";
    }

    @Override
    public Class getResponseClazz() {
        return PraiseResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setKey(String key) {
        setParam("key", key);
    }

    public void setType(String type) {
        setParam("type", type);
    }
}
