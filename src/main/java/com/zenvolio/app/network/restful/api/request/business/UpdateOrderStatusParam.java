/*
 * Builds the request that sets an order's status on the business server's /shop/indent/update
 * path. The reply is read as UpdateOrderStatusResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class UpdateOrderStatusParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indent/update";
    }

    @Override
    public Class getResponseClazz() {
        return UpdateOrderStatusResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * id and number are strings sent unchanged. iid, rid and status are numbers turned into
     * decimal strings with String.valueOf.
     */
    public void setId(String id) {
        setParam("id", id);
    }
    public void setNumber(String number) {
        setParam("number", number);
    }

    public void setStatus(int status) {
        setParam("status", String.valueOf(status));
    }
}
