/*
 * Response whose only added field is the string t, null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.shortUrl;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class CreateShortUrlResponse extends AbstractResponse {

    private String t;

    public String getT() {
        return t;
    }
}
