/*
 * Request for one order's detail at /shop/indent/get, parsed into IndentDetailResponse. Each of
 * the iid, id and rid setters writes its key into the inherited params map, with null replaced by
 * an empty string.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class IndentDetailParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indent/get";
    }

    @Override
    public Class getResponseClazz() {
        return IndentDetailResponse.class;
    }

    public void setIid(String iid) {
        if(iid==null){
            params.put("iid", "");
        }else {
            params.put("iid", iid);
        }
    }

    /**
     * Like iid and rid, a null id becomes "" rather than being left out, so the key exists once
     * this setter runs.
     */
    public void setId(String id) {
        if(id==null){
            params.put("id", "");
        }else {
            params.put("id", id);
        }
    }

    public void setRid(String rid) {
        if(rid==null){
            params.put("rid", "");
        }else {
            params.put("rid", rid);
        }
    }


}
