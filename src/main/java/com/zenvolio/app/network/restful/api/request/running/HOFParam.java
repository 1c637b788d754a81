/*
 * Builds a request to the rake/list endpoint whose values come from the setters, each writing one
 * key into the inherited params map. Headers, params and path params are returned as the inherited
 * maps themselves, so a setter called later also changes a map fetched earlier.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class HOFParam extends AbstractParam {

    public HOFParam(String token) {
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
        return "https://fitness.example/rake/list";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return HOFResponse.class;
    }

    /**
     * Uses Map.put, so calling a setter twice keeps only the latest value for its key.
     */
    public void setIid(String iid) {
        params.put("iid",iid);
    }

    public void setRid(String rid) {
        params.put("rid",rid);
    }

    public void setType(String type) {
        params.put("type",type);
    }
}
