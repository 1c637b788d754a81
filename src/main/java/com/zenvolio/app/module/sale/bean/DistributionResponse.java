/*
 * Response whose data field carries the list of Distribution entries, read back through getData.
 */
package com.zenvolio.app.module.sale.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class DistributionResponse extends AbstractResponse {

    private List<Distribution> data;

    public List<Distribution> getData() {
        return data;
    }

}
