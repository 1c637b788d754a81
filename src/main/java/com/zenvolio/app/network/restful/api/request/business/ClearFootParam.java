/*
 * Sends iid and rid to the business server path that ends in browse/record/clear, and expects the
 * generic ApiResponse back.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class ClearFootParam extends BaseApiParam {
    @Override
    protected String getRestUrl()
    {
        return Url.BUSINESS_SERVER_URL+"/shop/browse/record/clear";
    }

    @Override
    public Class getResponseClazz()
    {
        return ApiResponse.class;
    }

    public void setIid(String iid)
    {
        // A null id becomes an empty string, so the iid key is still sent; setRid below does the
        // same for rid.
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
