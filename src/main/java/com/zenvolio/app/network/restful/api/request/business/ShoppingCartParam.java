/*
 * Request to /shop/carts/get, answered as ShoppingCartResponse. Every value goes through setParam
 * as text, including queryTime, which is a long here.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class ShoppingCartParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/carts/get";
    }

    @Override
    public Class getResponseClazz() {
        return ShoppingCartResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setQueryTime(long time) {
        setParam("queryTime", String.valueOf(time));
    }

    public void setNum(int num) {
        setParam("num", String.valueOf(num));
    }

    /**
     * String.valueOf on a boolean yields "true" or "false", so isLt is sent as one of those two
     * words.
     */
    public void setIsLt(boolean isLt) {
        setParam("isLt", String.valueOf(isLt));
    }
}
