/*
 * Response whose ret field is a list of strings, read through getRet; null until filled.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class DownLoadImagesResponse extends AbstractResponse {

    private List<String> ret;

    public List<String> getRet() {
        return ret;
    }
}
