/*
 * Request to /shop/distributor/invite/friend, answered as InvitationCodeGetResponse. It carries
 * only iid and rid, and each is stored as an empty string when null.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class InvitationCodeGetParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/invite/friend";
    }

    @Override
    public Class getResponseClazz() {
        return InvitationCodeGetResponse.class;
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
}
