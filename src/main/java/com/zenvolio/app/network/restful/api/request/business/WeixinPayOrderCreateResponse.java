/*
 * Holds the five string fields of the payment order creation reply. No field is parsed or checked
 * here, and each one stays null until its setter runs.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class WeixinPayOrderCreateResponse extends AbstractResponse {

    /**
     * retId, ret and ret1 are separate values, each with its own setter and getter.
     */
    private String retId;
    private String ret;
    private String ret1;
    /**
     * sign and timestamp are kept exactly as strings, so no numeric conversion of timestamp
     * happens in this class.
     */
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
