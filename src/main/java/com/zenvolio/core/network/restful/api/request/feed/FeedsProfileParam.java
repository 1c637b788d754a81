/*
 * Holds the request for one feed's profile. The single fid value goes into the fid placeholder of
 * the URL template, nothing goes into body params, and the reply is parsed as
 * FeedsProfileResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsProfileParam extends AbstractParam{


    private Long apiFid;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feeds/profile?fid={fid}&";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    public FeedsProfileParam(String token) {
        super(token);
    }

    public void setApiFid(Long fid) {
        this.apiFid = fid;
    }

    public Long getApiFid() {
        return apiFid;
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

        // The key is written even when fid is null, as an empty string, so the placeholder is
        // always filled.
        if(apiFid != null) {
            setPathParams("fid", valueToString(apiFid));
        }else {
            setPathParams("fid", "");
        }
        return this.pathParams;
    }

    @Override
    public Class<FeedsProfileResponse> getResponseClazz() {
        return FeedsProfileResponse.class;
    }
}
