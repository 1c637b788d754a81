/*
 * Request to /shop/logistics/query, answered as LogisticsDetailResponse. It sends iid, company and
 * transportNumber. Each setter writes straight into params and turns null into an empty string.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class LogisticsDetailParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/logistics/query";
    }

    @Override
    public Class getResponseClazz() {
        return LogisticsDetailResponse.class;
    }

    public void setIid(String iid) {
        if(iid==null){
            params.put("iid", "");
        }else {
            params.put("iid", iid);
        }
    }

    public void setCompany(String company) {
        if(company==null){
            params.put("company", "");
        }else {
            params.put("company", company);
        }
    }

    /**
     * transportNumber is kept as a String, so any leading zeros it contains are sent unchanged.
     */
    public void setTransportNumber(String transportNumber) {
        if(transportNumber==null){
            params.put("transportNumber", "");
        }else {
            params.put("transportNumber", transportNumber);
        }
    }
}
