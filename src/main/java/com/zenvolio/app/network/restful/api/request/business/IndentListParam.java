/*
 * Request for a list of orders at /shop/indents/get, answered as IndentListResponse. Every setter
 * takes a String and stores an empty string in place of null. Callers therefore pass status,
 * queryTime and num already formatted as text.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class IndentListParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indents/get";
    }

    @Override
    public Class getResponseClazz() {
        return IndentListResponse.class;
    }

    public void setIid(String iid) {
        if(iid==null){
            params.put("iid", "");
        }else {
            params.put("iid", iid);
        }
    }

    public void setRid(String rid) {
        if(rid==null){
            params.put("rid", "");
        }else {
            params.put("rid", rid);
        }
    }

    public void setStatus(String status) {
        if(status==null){
            params.put("status", "");
        }else {
            params.put("status", status);
        }
    }

    /**
     * Here queryTime and num arrive as text. ShoppingCartParam builds the same keys from long and
     * int values instead.
     */
    public void setQueryTime(String queryTime) {
        if(queryTime==null){
            params.put("queryTime", "");
        }else {
            params.put("queryTime", queryTime);
        }
    }

    public void setNum(String num) {
        if(num==null){
            params.put("num", "");
        }else {
            params.put("num", num);
        }
    }


}
