/*
 * Exposes one int, ret, read from the reply; it stays 0 when the key is absent.
 */
package com.zenvolio.app.network.restful.api.request.coupont;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class GetCoupontResponse extends AbstractResponse {

    private int ret;

    public int getRet() {
        return ret;
    }
}
