/*
 * Response whose only added field is an int data, 0 when never filled.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ClubsTypeGetResponse extends AbstractResponse {

    private int data;

    public int getData() {
        return data;
    }
}
