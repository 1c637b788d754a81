/*
 * Sends iid, rid and goodsId to Url.SHOP_DEL_GOODS_STORE, each long turned into decimal text by
 * String.valueOf before setParam. Negative values keep their minus sign, so -5 is sent as "-5".
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class GoodsDelStoreParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.SHOP_DEL_GOODS_STORE;
    }

    @Override
    public Class getResponseClazz() {
        return GoodsDelStoreResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }


    public void setGoodsId(long goodsId) {
        setParam("goodsId", String.valueOf(goodsId));
    }
}
