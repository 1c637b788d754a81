/*
 * Response holder for a list of MapRecomd objects in data; getData returns the stored reference as
 * is, and null before setData is called.
 */
package com.zenvolio.app.network.restful.api.request.map;

import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class MapRecomdResponse extends AbstractResponse {
    private List<MapRecomd> data;

    public List<MapRecomd> getData() {
        return data;
    }

    public void setData(List<MapRecomd> data) {
        this.data = data;
    }
}
