/*
 * Collects iid, rid and goodsIds for the business server's /shop/address/list path, and reads the
 * reply into AddressListResponse.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class AddressListParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/address/list";
    }

    @Override
    public Class getResponseClazz() {
        return AddressListResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * String.valueOf turns a null goodsIds into the text "null" instead of leaving the value null.
     */
    public void setGoodsIds(String goodsIds) {
        setParam("goodsIds", String.valueOf(goodsIds));
    }
}
