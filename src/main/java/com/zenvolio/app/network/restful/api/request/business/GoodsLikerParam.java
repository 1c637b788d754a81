/*
 * Requests a page of users who liked an item from the business server, and the reply is parsed as
 * GoodsLikerResponse. The constructor fixes type to "1". iid, rid and pageNum are sent as decimal
 * strings, and key is sent as given.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 商品点赞用户列表
 */
public class GoodsLikerParam extends BaseApiParam {
    public GoodsLikerParam() {
        setParam("type", "1");
    }

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/praise/getList";
    }

    @Override
    public Class getResponseClazz() {
        return GoodsLikerResponse.class;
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

    public void setPageNum(int num) {
        setParam("pageNum", String.valueOf(num));
    }
}
