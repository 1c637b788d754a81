/*
 * API response whose data field holds a single Balance, read through getData.
 */
package com.zenvolio.app.module.wallet.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BalanceResponse extends AbstractResponse {

    private Balance data;

    public Balance getData() {
        return data;
    }
}
