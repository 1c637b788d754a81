/*
 * Requests a page of coupons from the business server, and the reply is parsed as
 * CouponListResponse. The constructor seeds channel as "goods". iid, rid and status go through
 * setParam, while the two page setters write to params directly, and all of these values are sent
 * as decimal strings.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 优惠券列表
 */
public class CouponListParam extends BaseApiParam {
    public CouponListParam() {
        setParam("channel", "goods");
    }

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/coupon/list";
    }

    @Override
    public Class getResponseClazz() {
        return CouponListResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setStatus(int status){
        setParam("status",String.valueOf(status));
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
