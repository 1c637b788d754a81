/*
 * Request to /shop/order/settle, read as OrderSettleResponse, the same reply type OrderSettleParam
 * uses. It sends the same iid, rid, key, property, num and type keys that OrderCreateParam sends.
 * Each value goes through setParam, with numbers stored as decimal text.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class ShopSettleParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/order/settle";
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

    public void setKey(String key) {
        setParam("key", key);
    }
    public void setProperty(String property) {
        setParam("property", property);
    }

    public void setNum(int num) {
        setParam("num", String.valueOf(num));
    }

    public void setType(int type) {
        setParam("type", String.valueOf(type));
    }
}
