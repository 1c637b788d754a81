/*
 * Exposes a single long, data, from the reply; it stays 0 when the key is missing.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class UpdateVipCodeResponse extends AbstractResponse {

    private long data;

    public long getData() {
        return data;
    }
}
