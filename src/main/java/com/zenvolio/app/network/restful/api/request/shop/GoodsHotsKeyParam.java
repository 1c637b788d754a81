/*
 * Requests Url.SHOP_GOODS_HOT_KEYS with iid and rid, which are taken as longs and sent as decimal
 * strings; the reply decodes into GoodsHotKeyResponse.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class GoodsHotsKeyParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.SHOP_GOODS_HOT_KEYS;
    }

    @Override
    public Class getResponseClazz() {
        return GoodsHotKeyResponse.class;
    }


    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

}
