/*
 * Response extending AbstractResponse whose data field holds a list of Bubble, returned as is by
 * getData.
 */
package com.zenvolio.app.module.map.bean;

import com.zenvolio.app.bean.Bubble;
import java.util.List;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BubbleListResponse extends AbstractResponse {

    private List<Bubble> data;

    public List<Bubble> getData() {
        return data;
    }
}
