/*
 * Holds a list of Rescuer as the data payload of an AbstractResponse; the getter returns the last
 * list set, or null.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RescuerMemberListResponse extends AbstractResponse{
    private List<Rescuer> data;

    public List<Rescuer> getData() {
        return data;
    }

    public void setData(List<Rescuer> data) {
        this.data = data;
    }
}
