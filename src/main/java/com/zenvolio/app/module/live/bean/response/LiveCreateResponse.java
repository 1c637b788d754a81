/*
 * Response type whose payload field t is a single long, read and written through getT and setT.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class LiveCreateResponse extends AbstractResponse {
    private long t;

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}
