package com.zenvolio.core.chat.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Reply of Url.CIRCLE_FLAG_GET: the circle's flag bits in data (bit 0 marks a rescue circle).
 */
public class CircleFlagGetResponse extends AbstractResponse {

    /**
     * A bit field: (data & 1L) != 0 marks a rescue circle. Leave the other bits as they are.
     */
    private long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
