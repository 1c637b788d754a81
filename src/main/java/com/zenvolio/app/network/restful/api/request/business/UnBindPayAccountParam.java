/*
 * Builds the request that unbinds a pay account through the business server's distributor path.
 * The reply is read as a plain ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class UnBindPayAccountParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/distributor/unbind/payAccount";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    /**
     * Writes into params directly rather than through setParam. Null becomes an empty string, so
     * the iid key is always present once this runs. setRid does the same for rid.
     */
    public void setIid(String iid) {
        if (iid == null){
            params.put("iid","");
        }else {
            params.put("iid",iid);
        }
    }

    public void setRid(String rid) {
        if (rid == null){
            params.put("rid","");
        }else {
            params.put("rid",rid);
        }
    }
}
