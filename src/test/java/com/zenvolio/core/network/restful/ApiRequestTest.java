package com.zenvolio.core.network.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.util.AppContextRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A request built the way screens build it (ApiParam + ApiRequest with the shared listeners),
 * sent through RequestManager's Volley queue over OkHttp to a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {

    @Rule
    public AppContextRule appContext = new AppContextRule();

    private HttpServer server;
    private int status;
    private String body;
    private String receivedMethod;
    private String receivedBody;

    private FriendsAllResponse response;
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/friends/all", exchange -> {
            receivedMethod = exchange.getRequestMethod();
            receivedBody = read(exchange.getRequestBody());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        RequestManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RequestManager.getRequestQueue().stop();
        server.stop(0);
    }

    private void send() throws InterruptedException {
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/v1/friends/all";
        ApiParam param = new ApiParam(url, FriendsAllResponse.class);
        param.putParam("rid", 42L);
        ApiRequest<FriendsAllResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FriendsAllResponse>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onResponse(FriendsAllResponse r) {
                        super.onResponse(r);
                        response = r;
                    }
                }, new MyResponseErrorListener(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        super.onErrorResponse(e);
                        error = e;
                    }
                });
        RequestManager.addToRequestQueue(request, this, 7L);
        long deadline = System.currentTimeMillis() + 10000;
        while (response == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theListenerGetsTheParsedResponse() throws Exception {
        status = 200;
        body = "{\"success\":true,\"friends\":[{\"role\":{\"id\":9,\"nickname\":\"老王\"},\"add_time\":1500}]}";

        send();

        assertNull(error);
        assertNotNull(response);
        assertTrue(response.isSuccess());
        assertEquals(9L, response.getFriends().get(0).getRole().getId());
        assertEquals("老王", response.getFriends().get(0).getRole().getNickname());
        assertEquals("POST", receivedMethod);
        assertTrue(receivedBody, receivedBody.contains("rid=42"));
        assertTrue(receivedBody, receivedBody.contains("baseRoleId=7"));
    }

    @Test
    public void aServerErrorReachesTheErrorListener() throws Exception {
        status = 500;
        body = "{\"success\":false}";

        send();

        assertNull(response);
        assertTrue(String.valueOf(error), error instanceof ServerError);
        assertEquals(500, error.networkResponse.statusCode);
    }

    @Test
    public void aMalformedBodyReachesTheErrorListener() throws Exception {
        status = 200;
        body = "<html>not json</html>";

        send();

        assertNull(response);
        assertTrue(String.valueOf(error), error instanceof ParseError);
    }

    @Test
    public void getRequestsCarryPathAndQueryParams() {
        ApiParam param = new ApiParam("http://api.example/v1/roles/{rid}/get?", FriendsAllResponse.class);
        param.setMethod(Request.Method.GET);
        param.putParam("page", 2);
        param.setPathParams("rid", "a b");
        ApiRequest<FriendsAllResponse> request = new ApiRequest<>(param, null, null);

        assertEquals("http://api.example/v1/roles/a+b/get?page=2", request.getUrl());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
