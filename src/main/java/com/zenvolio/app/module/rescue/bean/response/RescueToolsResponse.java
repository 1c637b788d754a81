/*
 * Holds a list of RescueTool as the data payload of an AbstractResponse; the getter returns the
 * last list set, or null.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.RescueTool;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RescueToolsResponse extends AbstractResponse{
    private List<RescueTool> data;

    public List<RescueTool> getData() {
        return data;
    }

    public void setData(List<RescueTool> data) {
        this.data = data;
    }
}
