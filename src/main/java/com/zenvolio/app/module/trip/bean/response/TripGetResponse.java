/*
 * Wraps a single TripGet in data on top of AbstractResponse, for a response that returns one
 * trip's details.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.app.module.trip.bean.TripGet;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class TripGetResponse extends AbstractResponse {
    private TripGet data;

    public TripGet getData() {
        return data;
    }

    public void setData(TripGet data) {
        this.data = data;
    }
}
