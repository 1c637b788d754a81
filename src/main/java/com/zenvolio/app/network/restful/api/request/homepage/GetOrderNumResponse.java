/*
 * Exposes one int, ret, from the reply; it reads 0 when the key is missing.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class GetOrderNumResponse extends AbstractResponse {

    private int ret;

    public int getRet() {
        return ret;
    }
}
