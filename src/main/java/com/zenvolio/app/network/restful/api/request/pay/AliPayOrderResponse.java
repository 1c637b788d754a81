/*
 * Reply type named by AliPayOrderParam. It carries two strings, ret and retId, and both stay null
 * until set.
 */
package com.zenvolio.app.network.restful.api.request.pay;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class AliPayOrderResponse extends AbstractResponse {

    private String ret;

    private String retId;

    public String getRetId() {
        return retId;
    }

    public void setRetId(String retId) {
        this.retId = retId;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }


}
