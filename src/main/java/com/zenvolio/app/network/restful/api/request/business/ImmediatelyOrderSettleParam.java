/*
 * Builds the buy-now settlement request for the business server, and the reply is parsed as
 * OrderSettleResponse. iid, rid and num go out as decimal strings, goodsId goes as given, and
 * property is sent only when non-empty.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 立即购买-订单结算
 */
public class ImmediatelyOrderSettleParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/buyNow/settle";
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

    /**
     * @param num 商品数量
     */
    public void setNum(int num) {
        setParam("num", String.valueOf(num));
    }

    /**
     * @param property 结算商品属性
     */
    public void setProperty(String property) {
        // When property is null or empty, this setter adds no property key, so the request carries
        // none from it.
        if (!TextUtils.isEmpty(property))
            setParam("property", property);
    }

    public void setGoodsId(String goodsId) {
        setParam("goodsId", goodsId);
    }
}
