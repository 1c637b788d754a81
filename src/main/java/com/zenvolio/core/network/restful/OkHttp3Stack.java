/*
 * Lets Volley send its requests through OkHttp and get back Apache HttpResponse objects.
 * performRequest builds a per-call client with the request's timeout, copies the headers, and has
 * setMethodAndBody map Volley's method codes to OkHttp's builder calls. It runs the call
 * synchronously and then turns the OkHttp response into a status line, an entity that streams the
 * body, and the full header list.
 */
package com.zenvolio.core.network.restful;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's HttpStack carried by an OkHttpClient: each Volley request becomes one OkHttp call with
 * the request's own timeout, headers and body.
 */
public class OkHttp3Stack implements HttpStack {

    private final OkHttpClient client;

    public OkHttp3Stack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // newBuilder shares the base client's connection pool and dispatcher. The one Volley
        // timeout is applied separately to connect, read and write.
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        Map<String, String> headers = request.getHeaders();
        // The request's own headers go first and the additional headers second. header() replaces
        // any earlier value of the same name, so the additional headers win. Null values are
        // skipped.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        setMethodAndBody(builder, request);

        // Blocks until the reply headers arrive; network failures surface as IOException to
        // Volley.
        Response response = callClient.newCall(builder.build()).execute();

        // The status line always says HTTP/1.1, whatever protocol OkHttp actually used.
        ProtocolVersion protocol = new ProtocolVersion("HTTP", 1, 1);
        BasicHttpResponse httpResponse = new BasicHttpResponse(
                new BasicStatusLine(protocol, response.code(), response.message()));
        ResponseBody body = response.body();
        if (body != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            // The body is handed over as an unread stream, and its length is -1 when OkHttp does
            // not know it.
            entity.setContent(body.byteStream());
            entity.setContentLength(body.contentLength());
            entity.setContentEncoding(response.header("Content-Encoding"));
            if (body.contentType() != null) {
                entity.setContentType(body.contentType().toString());
            }
            httpResponse.setEntity(entity);
        }
        Headers responseHeaders = response.headers();
        // Adds headers by index, so a name that occurs more than once stays as separate headers.
        for (int i = 0; i < responseHeaders.size(); i++) {
            httpResponse.addHeader(new BasicHeader(responseHeaders.name(i), responseHeaders.value(i)));
        }
        return httpResponse;
    }

    private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            // The legacy code posts when the request has a body and otherwise sends a GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                // POST, PUT and PATCH always go through body(), which gives an empty body when
                // there is none, because OkHttp refuses a null body for these methods.
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE have no builder shortcut, so they are set by name with no
                // body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            default:
                // Any method code not listed above fails the request here.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
