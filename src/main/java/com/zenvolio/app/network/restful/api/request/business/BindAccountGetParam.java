/*
 * Requests the bound payout account from the business server. getRestUrl and getResponseClazz
 * route the call and have its reply parsed as BindAccountGetResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 获取绑定的收款账户
 */
public class BindAccountGetParam extends BaseApiParam {
    @Override
    protected String getRestUrl()
    {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/payAccount/get";
    }

    @Override
    public Class getResponseClazz()
    {
        return BindAccountGetResponse.class;
    }

    public void setIid(String iid)
    {
        // A null id is sent as an empty string, so once either setter runs its key is always
        // present in params.
        if (iid == null)
            params.put("iid", "");
        else
            params.put("iid", iid);
    }

    public void setRid(String rid)
    {
        if (rid == null)
            params.put("rid", "");
        else
            params.put("rid", rid);
    }
}
