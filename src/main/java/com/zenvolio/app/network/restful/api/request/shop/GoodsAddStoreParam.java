/*
 * Sends iid, rid and id to Url.SHOP_ADD_GOODS_STORE. Each is taken as a long and turned into
 * decimal text by String.valueOf before setParam, so 42 is sent as "42".
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class GoodsAddStoreParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.SHOP_ADD_GOODS_STORE;
    }

    @Override
    public Class getResponseClazz() {
        return GoodsAddStoreResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }


    public void setId(long id) {
        setParam("id", String.valueOf(id));
    }
}
