/*
 * Reply body whose payload is a single City held in data. With no annotation, Gson reads it from
 * the key named data.
 */
package com.zenvolio.core.network.restful.api.request.city;

import com.zenvolio.core.city.model.City;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ReGeoCodeResponse extends AbstractResponse {

    private City data;

    public City getData() {
        return data;
    }

    public void setData(City data) {
        this.data = data;
    }
}
