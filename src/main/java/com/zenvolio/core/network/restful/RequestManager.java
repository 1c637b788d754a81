/*
 * Builds one process-wide Volley request queue over an OkHttp client and passes GsonRequests to
 * it. init must run first: getRequestQueue, and so addToRequestQueue, throws IllegalStateException
 * until the static queue is set, while cancelPendingRequests does nothing in that state.
 * addToRequestQueue stamps the role id, device headers, a retry policy and an optional tag onto
 * the request before enqueuing it.
 */
package com.zenvolio.core.network.restful;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenvolio.core.network.restful.api.GsonRequest;
import com.zenvolio.core.util.BaseUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class RequestManager {

    private static RequestQueue requestQueue = null;

    public static void init(Context context) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // Stetho is loaded by reflection; when its class is absent the exception is caught and
            // printed, and the client is built without that network interceptor.
            Class<?> clazz = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
            Interceptor interceptor = (Interceptor) clazz.newInstance();
            builder.addNetworkInterceptor(interceptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient client = builder.build();

        // Volley runs on top of OkHttp
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(),new OkHttp3Stack(client));
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue!= null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * Same as the three-argument form with a null tag, so no tag is set and cancelPendingRequests
     * cannot select this request.
     */
    public static <T> void addToRequestQueue(GsonRequest<T> req, long rid) {
        addToRequestQueue(req, null, rid);
    }

    public static <T> void addToRequestQueue(GsonRequest<T> req, Object tag, long rid) {

        req.setBaseRoleId(rid);
        req.setHeader("Device-Info", BaseUtils.getDeviceInfo());
        req.setHeader("User-Agent", BaseUtils.getUserAgent());
        // A 16000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a slow call fails once
        // after 16 seconds instead of being resent.
        req.setRetryPolicy(new DefaultRetryPolicy(16000, 0, 1.0f));

        if (tag != null) {
            req.setTag(tag);
        }

        try {
            if (req.getBody() != null) {
                new String(req.getBody());
            }
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

        // add the request object to the queue to be executed
        getRequestQueue().add(req);

    }


    public static void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

}
