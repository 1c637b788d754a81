package com.zenvolio.core.network.restful.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every request param: holds the token, headers, body/query parameters and the values of
 * the {name} placeholders of the rest url. GsonRequest fills the placeholders when it builds the url.
 */
public abstract class AbstractParam implements IRequest {

    /**
     * The getters return these maps themselves, so whatever a caller puts into them is sent with
     * the request.
     */
    protected final Map<String, String> headers = new HashMap<>();
    protected final Map<String, String> params = new HashMap<>();
    protected final Map<String, String> pathParams = new HashMap<>();

    private String token;

    /**
     * Leaves the token null.
     */
    public AbstractParam() {
    }

    public AbstractParam(String token) {
        this.token = token;
    }

    /**
     * The url with its {name} placeholders still in; see getPathParams.
     */
    protected abstract String getRestUrl();

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getUrl() {
        return getRestUrl();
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

    /**
     * A second call with the same key replaces the earlier value.
     */
    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setPathParams(String key, String value) {
        pathParams.put(key, value);
    }

    /**
     * Null becomes an empty string rather than the text "null".
     */
    protected String valueToString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
