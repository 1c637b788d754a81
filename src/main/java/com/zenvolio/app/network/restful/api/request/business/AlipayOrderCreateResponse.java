/*
 * Holds the order server's reply to an Alipay order creation. The reply has five string fields,
 * retId, ret, ret1, sign and timestamp, each with a plain setter and getter on top of
 * AbstractResponse. The class does no parsing or checking of its own, so each getter returns
 * whatever was set, or null.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/*
   商城创建支付宝订单返回参数
 */
public class AlipayOrderCreateResponse extends AbstractResponse {
    private String retId;

    private String ret;

    private String ret1;

    private String sign;

    private String timestamp;

    public void setRetId(String retId) {
        this.retId = retId;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRet1(String ret1) {
        this.ret1 = ret1;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRetId() {
        return retId;
    }

    public String getRet() {
        return ret;
    }

    public String getRet1() {
        return ret1;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
