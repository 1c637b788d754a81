/*
 * Builds the request that updates one cart entry on the business server's /shop/cart/update path.
 * The reply is read as ShoppingCartUpdateResponse. Each setter stores one value under a fixed key.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class ShoppingCartUpdateParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/cart/update";
    }

    @Override
    public Class getResponseClazz() {
        return ShoppingCartUpdateResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setId(long id){
        setParam("id", String.valueOf(id));
    }

    /**
     * The key is goodsId in camel case, unlike the goods_id field of a cart entry.
     */
    public void setGoodsId(long id) {
        setParam("goodsId", String.valueOf(id));
    }

    public void setNum(int num) {
        setParam("num", String.valueOf(num));
    }

    /**
     * Passed on as given, with no String.valueOf conversion like the numeric setters use.
     */
    public void setProperty(String property) {
        setParam("property", property);
    }
}
