/*
 * Requests a page of bonus bill records from the business server, and the reply is parsed as
 * BonusBillGetResponse. iid and rid become empty strings when null. pageSize and pageNumber are
 * sent as decimal strings with no range check, so zero or negative values pass through unchanged.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 获取收益列表
 */
public class BonusBillGetParam extends BaseApiParam {
    @Override
    protected String getRestUrl()
    {
        return Url.BUSINESS_SERVER_URL+"/shop/bonus/list";
    }

    @Override
    public Class getResponseClazz()
    {
        return BonusBillGetResponse.class;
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

    public void setPageSize(int pageSize)
    {
        params.put("pageSize", String.valueOf(pageSize));
    }

    public void setPageNumber(int pageNumber)
    {
        params.put("pageNumber", String.valueOf(pageNumber));
    }
}
