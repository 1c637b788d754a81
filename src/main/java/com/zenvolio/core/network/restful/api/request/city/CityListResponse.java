/*
 * Response carrying a list of City from the city model package in data, null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.city;

import com.zenvolio.core.city.model.City;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class CityListResponse extends AbstractResponse {

    private List<City> data;

    public List<City> getData() {
        return data;
    }
}
