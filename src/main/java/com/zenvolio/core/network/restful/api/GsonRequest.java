/*
 * Volley request that fills in its url at send time and turns the reply bytes into a T with Gson.
 * The path params replace the {name} placeholders, and for GET, DELETE and HEAD the params are
 * appended as a query string. For the other methods Volley reads the params through getParams. A
 * parsed reply goes to the listener, and any parse failure goes to the error listener as a
 * ParseError.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request whose reply is parsed by Gson into the given class. The url may hold {name}
 * placeholders filled from the path params; for GET, DELETE and HEAD the params go into the query
 * string, for the other methods into the form body.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Each request gets its own Gson, used only by parseNetworkResponse.
     */
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> pathParams = new HashMap<>();

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void setPathParams(Map<String, String> pathParams) {
        if (pathParams != null) {
            this.pathParams.putAll(pathParams);
        }
    }

    /**
     * The role the user acts as; sent as the baseRoleId parameter (as FeedPublishUtils does).
     */
    public void setBaseRoleId(long baseRoleId) {
        setParam("baseRoleId", String.valueOf(baseRoleId));
    }

    @Override
    public String getUrl() {
        // Builds the url afresh on each call from the url given to the constructor. For example,
        // "/users/{id}" with id "a b" becomes "/users/a+b", because URLEncoder encodes a space as
        // "+". A null value is replaced by an empty string.
        String url = super.getUrl();
        try {
            for (Map.Entry<String, String> entry : pathParams.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                url = url.replace("{" + entry.getKey() + "}", URLEncoder.encode(value, getParamsEncoding()));
            }
            int method = getMethod();
            if (!params.isEmpty() && (method == Method.GET || method == Method.DELETE || method == Method.HEAD)) {
                StringBuilder query = new StringBuilder(url);
                char last = url.charAt(url.length() - 1);
                // Picks the joiner: "/x" becomes "/x?b=2" and "/x?a=1" becomes "/x?a=1&b=2", while
                // "/x?" or "/x?a=1&" get no extra sign.
                if (url.indexOf('?') < 0) {
                    query.append('?');
                } else if (last != '?' && last != '&') {
                    query.append('&');
                }
                boolean first = true;
                // Keys and values are both URL-encoded with getParamsEncoding, and a null value
                // becomes "key=". The order follows the HashMap, so it is not fixed.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!first) {
                        query.append('&');
                    }
                    first = false;
                    query.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), getParamsEncoding()));
                }
                url = query.toString();
            }
        } catch (UnsupportedEncodingException e) {
            // Rethrown unchecked, since getUrl cannot declare the checked exception.
            throw new RuntimeException(e);
        }
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * For methods with a body, Volley's getBody form-encodes these; OkHttp3Stack asks for a body
     * only for POST, PUT, PATCH and the legacy method.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is built from the reply's cache headers; a JSON literal null makes
            // Gson return null, which is still a success.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures reach the error listener as a ParseError that wraps the cause.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener, a parsed reply is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
