package com.zenvolio.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.start.StartAdResponse;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackendStandIn;

/**
 * The splash screen's ad request, built as ImageFlashActivity builds it, goes through
 * RequestManager to the backend stand-in (reached as the HTTP proxy for api.+base_domain).
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void startBackend() throws Exception {
        backend.start();
        backend.useAsProxy();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void adRequestCarriesItsParamsAndTokenAndGetsTheBackendsAnswer() throws Exception {
        backend.answer("api", "/v1/interest/ad/get",
                "{\"success\":true,\"data\":{\"image\":\"ad/start.png\"}}");

        ApiParam param = new ApiParam("token-42");
        param.setUrl(Url.AD_GET);
        param.setResponseClazz(StartAdResponse.class);
        param.putParam("iid", 7L);
        final AtomicReference<StartAdResponse> answer = new AtomicReference<>();
        ApiRequest<StartAdResponse> request = new ApiRequest<>(param,
                new MyResponseListener<StartAdResponse>(null) {
                    @Override
                    public void onResponse(StartAdResponse response) {
                        super.onResponse(response);
                        answer.set(response);
                    }
                }, new MyResponseErrorListener(null));
        RequestManager.addToRequestQueue(request, 5L);

        for (int i = 0; i < 500 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertNotNull(answer.get());
        assertTrue(answer.get().isSuccess());
        assertEquals("ad/start.png", answer.get().getData().getImage());
        assertEquals(1, backend.requests().size());
        BackendStandIn.Request kept = backend.requests().get(0);
        assertEquals("POST", kept.method);
        assertTrue(kept.host.startsWith("api."));
        assertEquals("/v1/interest/ad/get", kept.path);
        assertEquals("7", kept.params.get("iid"));
        assertEquals("token-42", kept.params.get("token"));
        assertEquals("bearer token-42", kept.headers.get("Authorization"));
        assertEquals("5", kept.params.get("baseRoleId"));
    }
}
