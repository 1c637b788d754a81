/*
 * Builds the ride/enter request that RunProfileResponse decodes, sending iid, rid and type through
 * the inherited params map. The map holds only the keys whose setters have been called.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RunProfileParam extends AbstractParam {

    /**
     * Passes the token to the AbstractParam constructor and sets up nothing else.
     */
    public RunProfileParam(String token){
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
        return "https://fitness.example/ride/enter";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return RunProfileResponse.class;
    }

    public void setIid(String iid) {
        params.put("iid", iid);
    }

    public void setRid(String rid) {
        params.put("rid", rid);
    }

    public void setType(String type) {
        params.put("type",type);
    }
}
