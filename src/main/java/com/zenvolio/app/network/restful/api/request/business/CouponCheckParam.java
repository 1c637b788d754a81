/*
 * Checks a code against the head server's inviteCode check path, sending iid as a decimal string
 * and the code as given. The reply is parsed with CouponListResponse, the same class the coupon
 * list request uses.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 优惠券检测接口
 */
public class CouponCheckParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/prompt/inviteCode/check";
    }

    @Override
    public Class getResponseClazz() {
        return CouponListResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setCode(String code){
        setParam("code", code);
    }
}
