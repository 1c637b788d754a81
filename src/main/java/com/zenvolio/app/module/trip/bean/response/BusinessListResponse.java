/*
 * API response carrying a list of BusinessItem in its data field, read through a single getter;
 * null until filled.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.core.video.bean.BusinessItem;
import java.util.List;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BusinessListResponse extends AbstractResponse {

    private List<BusinessItem> data;

    public List<BusinessItem> getData() {
        return data;
    }
}
