/*
 * Names the Url.APPLY_INFO_GET endpoint and the ApplyInfoGetResponse reply type, adds no
 * parameters and keeps the inherited getMethod.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class ApplyInfoGetParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.APPLY_INFO_GET;
    }

    @Override
    public Class getResponseClazz() {
        return ApplyInfoGetResponse.class;
    }
}
