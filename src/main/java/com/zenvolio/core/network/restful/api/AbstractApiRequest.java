/*
 * Turns an IRequest into a GsonRequest: the constructor copies the method, URL, response class,
 * params, path params and headers, and adds a bearer Authorization header and, set last, the
 * User-Agent from the UserAgent singleton.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.Response;
import com.zenvolio.core.network.restful.api.request.config.UserAgent;

public abstract class AbstractApiRequest<T> extends GsonRequest<T> {

    public AbstractApiRequest(IRequest request, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(request.getMethod(), request.getUrl(), request.getResponseClazz(), listener, errorListener);
        setHeader("Authorization", "bearer " + request.getToken()); // oAuth2
        setParams(request.getParams());
        setPathParams(request.getPathParams());
        setHeaders(request.getHeaders());
        setHeader("User-Agent", UserAgent.singleton().toUserAgent());
    }
}
