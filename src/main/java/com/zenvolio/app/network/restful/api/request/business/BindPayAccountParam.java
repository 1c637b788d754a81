/*
 * Builds the request that binds a payout account on the business server, and its reply is parsed
 * as the generic ApiResponse. Every setter writes straight into the inherited params map. iid and
 * rid fall back to empty strings on null, while account, name and contactMobile are left out
 * entirely when null.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 绑定收款账户
 */
public class BindPayAccountParam extends BaseApiParam {
    @Override
    protected String getRestUrl()
    {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/bind/payAccount";
    }

    @Override
    public Class getResponseClazz()
    {
        return ApiResponse.class;
    }

    public void setIid(String iid)
    {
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

    public void setPayAccount(String payAccount)
    {
        if (payAccount!=null)
            params.put("account", payAccount);
    }

    public void setPayType(int payType)
    {
        // The int pay type goes out as its decimal string under the key accountType, so 2 is sent
        // as "2".
        params.put("accountType", String.valueOf(payType));
    }

    public void setName(String name)
    {
        if (name!=null)
            params.put("name", name);
    }

    public void setContactMobile(String contactMobile)
    {
        if (contactMobile!=null)
            params.put("contactMobile", contactMobile);
    }
}
