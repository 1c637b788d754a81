/*
 * Builds a request to ride/data/get that sends iid, rid, pageSize, queryTimestamp and isLt through
 * the inherited params map. isLt is the only setter that converts its value; the others store
 * their strings unchanged.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RecordParam extends AbstractParam {

    public RecordParam(String token) {
        super(token);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    protected String getRestUrl() {
        return "https://fitness.example/ride/data/get";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return RecordResponse.class;
    }

    public void setIid(String iid) {
        params.put("iid", iid);
    }

    public void setRid(String rid) {
        params.put("rid", rid);
    }

    public void setPageSize(String pageSize) {
        params.put("pageSize", pageSize);
    }

    public void setQueryTimestamp(String queryTimestamp) {
        params.put("queryTimestamp", queryTimestamp);
    }

    /**
     * String.valueOf turns the flag into "true" or "false", so once this setter has been called
     * the key always holds one of those two words.
     */
    public void setIsLt(boolean isLt) {
        params.put("isLt", String.valueOf(isLt));
    }
}
