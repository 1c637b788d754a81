/*
 * Exposes data as a plain string, unlike MapRegionResponse, whose data is a list.
 */
package com.zenvolio.app.network.restful.api.request.map;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class MapBubbleMeResponse extends AbstractResponse {

    private String data;

    public String getData() {
        return data;
    }
}
