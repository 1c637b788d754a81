/*
 * Carries the same ret, ret1, timestamp and sign strings as WeChatOrderResponse, plus the long
 * orderId, which reads 0 when absent; all five are read-only.
 */
package com.zenvolio.app.network.restful.api.request.order;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class PayOrderCreateResponse extends AbstractResponse {

    private long orderId;
    private String ret;
    private String ret1;
    private String timestamp;
    private String sign;

    public long getOrderId() {
        return orderId;
    }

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
