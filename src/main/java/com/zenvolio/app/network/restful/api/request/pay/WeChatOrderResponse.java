/*
 * Four read-only strings, ret, ret1, timestamp and sign, the same set PayOrderCreateResponse
 * carries with an added orderId; each is null when absent.
 */
package com.zenvolio.app.network.restful.api.request.pay;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class WeChatOrderResponse extends AbstractResponse {

    private String ret;
    private String ret1;
    private String timestamp;
    private String sign;

    public String getRet() {
        return ret;
    }

    public String getRet1() {
        return ret1;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
