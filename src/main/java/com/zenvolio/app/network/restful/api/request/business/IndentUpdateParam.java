/*
 * Request to /shop/indent/update, read back as a plain ApiResponse. All five setters take numbers
 * and store their decimal strings in params, so no null case arises.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class IndentUpdateParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indent/update";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setIid(long iid) {
        params.put("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        params.put("rid", String.valueOf(rid));
    }

    public void setId(long id) {
        params.put("id", String.valueOf(id));
    }

    /**
     * number and status are sent as text, so status 3 becomes "3".
     */
    public void setNumber(int number) {
        params.put("number", String.valueOf(number));
    }

    public void setStatus(int status) {
        params.put("status", String.valueOf(status));
    }
}
