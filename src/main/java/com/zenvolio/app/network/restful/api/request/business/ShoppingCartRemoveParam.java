/*
 * Request to the /shop/cart/delete path, read back as a plain ApiResponse. iid and rid are longs
 * stored as decimal text, and id is a String passed through String.valueOf before setParam.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class ShoppingCartRemoveParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/cart/delete";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setId(String id) {
        setParam("id", String.valueOf(id));
    }
}
