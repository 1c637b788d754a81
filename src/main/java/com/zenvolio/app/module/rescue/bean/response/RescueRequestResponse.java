/*
 * Response whose payload is one long, read through getData, which gives 0 when nothing filled it.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RescueRequestResponse extends AbstractResponse {

    private long data;

    public long getData() {
        return data;
    }
}
