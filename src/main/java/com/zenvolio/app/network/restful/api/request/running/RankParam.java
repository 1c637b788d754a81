/*
 * Builds a request to the rake/get endpoint that sends iid, rid and type, as HOFParam does, plus
 * channel, pageSize and fromIdx. Each setter stores its string unchanged in the inherited params
 * map, so callers must format numbers themselves.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RankParam extends AbstractParam {

    public RankParam(String token) {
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
        return "https://fitness.example/rake/get";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return RankResponse.class;
    }

    public void setIid(String iid) {
        params.put("iid",iid);
    }

    public void setRid(String rid) {
        params.put("rid",rid);
    }

    public void setType(String type) {
        params.put("type",type);
    }

    public void setChannel(String channel) {
        params.put("channel",channel);
    }

    /**
     * Paging values go out exactly as given, with no check; for example, fromIdx "20" with
     * pageSize "10" is sent as those two strings.
     */
    public void setPageSize(String pageSize) {
        params.put("pageSize",pageSize);
    }

    public void setFromIdx(String fromIdx) {
        params.put("fromIdx",fromIdx);
    }
}
