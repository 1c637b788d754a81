/*
 * Requests customer service data from the business server and has the reply parsed as
 * CustomerServiceResponse. iid and rid are written into params directly as decimal strings.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CustomerServiceParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/customer/service";
    }

    @Override
    public Class getResponseClazz() {
        return CustomerServiceResponse.class;
    }

    public void setIid(long iid){
        params.put("iid", String.valueOf(iid));
    }

    public void setRid(long rid){
        params.put("rid", String.valueOf(rid));
    }
}
