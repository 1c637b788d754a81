/*
 * Collects the parameters for the business server's /shop/address/delete path, and reads the reply
 * into the base ApiResponse class rather than an address-specific one.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class AddressDeleteParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/address/delete";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    /**
     * Each long id is sent as its decimal string, for example 42 becomes "42".
     */
    public void setId(long id) {
        setParam("id", String.valueOf(id));
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }
}
