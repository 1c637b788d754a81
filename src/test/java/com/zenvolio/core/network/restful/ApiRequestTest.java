/*
 * Each test builds an ApiParam and wraps it in an ApiRequest. Through send, the request is queued
 * on RequestManager, and the test waits until a listener callback has filled the response or error
 * field. Canned answers registered with app.answer stand behind the URL, or a loopback HttpServer
 * does for the status-code case. app.request then returns what the backend received, so
 * parameters, headers and host can be checked. The last test only builds a request and reads its
 * URL, without sending it.
 */
package com.zenvolio.core.network.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.start.StartAdResponse;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import standin.backend.BackendStandIn;

/**
 * A request built the way screens build it (ApiParam + ApiRequest with the shared listeners),
 * sent through RequestManager's Volley queue over OkHttp: its parameters, token and role reach
 * the backend, the answer is parsed, and a failed or malformed answer reaches the error listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Set by the success listener in send and left null when the request fails. JUnit creates a
     * new instance for each test method, so this starts null in every test.
     */
    private Object response;
    /**
     * Set by the error listener in send. Together with response, it is the condition send waits
     * on.
     */
    private VolleyError error;

    @Test
    public void aRequestCarriesItsParamsAndTokenAndGetsTheParsedAnswer() {
        // Registers the JSON body the backend returns for this path on the api host. The host
        // assertion below relies on the request going there.
        app.answer("api", "/v1/interest/ad/get", "{\"success\":true,\"data\":{\"image\":\"ad/start.png\"}}");
        ApiParam param = new ApiParam("token-42");
        param.setUrl(Url.AD_GET);
        param.setResponseClazz(StartAdResponse.class);
        param.putParam("iid", 7L);

        // The 5 expected for baseRoleId below is not put on the param. It matches the 5L role id
        // that send passes to addToRequestQueue.
        send(param);

        assertNull(error);
        assertEquals("ad/start.png", ((StartAdResponse) response).getData().getImage());
        BackendStandIn.Request kept = app.request("/v1/interest/ad/get");
        assertEquals("POST", kept.method);
        assertTrue(kept.host.startsWith("api."));
        assertEquals("7", kept.params.get("iid"));
        assertEquals("token-42", kept.params.get("token"));
        // The token travels twice: once as a form parameter and once as a bearer Authorization
        // header.
        assertEquals("bearer token-42", kept.headers.get("Authorization"));
        assertEquals("5", kept.params.get("baseRoleId"));
    }

    @Test
    public void aMalformedBodyReachesTheErrorListener() {
        app.answer("api", "/v1/friends/all", "<html>not json</html>");

        // Uses the constructor that takes a full URL and a response class. The HTML body cannot be
        // parsed into FriendsAllResponse, so the error listener gets a ParseError.
        send(new ApiParam(com.zenvolio.core.config.Url.HEAD_SERVER_URL + "/v1/friends/all", FriendsAllResponse.class));

        assertNull(response);
        assertTrue(String.valueOf(error), error instanceof ParseError);
    }

    @Test
    public void aServerErrorReachesTheErrorListener() throws Exception {
        // Port 0 lets the system pick a free loopback port. The address read back from the server
        // then builds the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/friends/all", exchange -> {
            byte[] bytes = "{\"success\":false}".getBytes("UTF-8");
            // Answers with status 500 and a JSON body. The test expects the status to make this a
            // ServerError.
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // send blocks until a callback fires, so the server is stopped in finally only after the
        // answer has been handled.
        try {
            send(new ApiParam("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                    + "/v1/friends/all", FriendsAllResponse.class));
        } finally {
            server.stop(0);
        }

        assertNull(response);
        assertTrue(String.valueOf(error), error instanceof ServerError);
        assertEquals(500, error.networkResponse.statusCode);
    }

    @Test
    public void getRequestsCarryPathAndQueryParams() {
        // The {rid} placeholder is filled from the path params, with the space in "a b" encoded as
        // +. The query parameter page is appended after the trailing ?.
        ApiParam param = new ApiParam("http://api.example/v1/roles/{rid}/get?", FriendsAllResponse.class);
        param.setMethod(Request.Method.GET);
        param.putParam("page", 2);
        param.setPathParams("rid", "a b");
        // Null listeners are enough here because the request is never queued; only getUrl is
        // checked.
        ApiRequest<FriendsAllResponse> request = new ApiRequest<>(param, null, null);

        assertEquals("http://api.example/v1/roles/a+b/get?page=2", request.getUrl());
    }

    /**
     * Each anonymous listener first runs its superclass handling and then records the outcome. The
     * request is queued with role id 5, and app.waitUntil polls until either field is non-null.
     */
    private <T> void send(ApiParam param) {
        // T is inferred by the call, so a param's response class and the listener's type are not
        // checked against each other.
        ApiRequest<T> request = new ApiRequest<>(param, new MyResponseListener<T>(null) {
            @Override
            public void onResponse(T r) {
                super.onResponse(r);
                response = r;
            }
        }, new MyResponseErrorListener(null) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                error = e;
            }
        });
        RequestManager.addToRequestQueue(request, 5L);
        app.waitUntil(() -> response != null || error != null);
    }
}
