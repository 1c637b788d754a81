/*
 * Targets Url.PANIC_BUYING_URL and lets callers add any key through putParam.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class PanicBuyingParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.PANIC_BUYING_URL;
    }

    @Override
    public Class getResponseClazz() {
        return PanicBuyingResponse.class;
    }

    /**
     * Writes directly into the inherited params map instead of going through setParam, so a
     * repeated key keeps only its last value.
     */
    public void putParam(String key,String value){
        params.put(key,value);
    }
}
