/*
 * Requests a page of browse records from the business server, and the reply is parsed as
 * FootprintsResponse. iid and rid become empty strings when null, so their keys are always sent
 * once set. pageSize and pageNumber are sent as decimal strings with no range check.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 获取足迹列表
 */
public class FootprintsParam extends BaseApiParam
{
    @Override
    protected String getRestUrl()
    {
        return Url.BUSINESS_SERVER_URL+"/shop/browse/record/list";
    }

    @Override
    public Class getResponseClazz()
    {
        return FootprintsResponse.class;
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
