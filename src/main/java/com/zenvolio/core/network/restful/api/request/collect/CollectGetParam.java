/*
 * Describes the collect get request on top of BaseApiParam, overriding only the URL and the reply
 * class. Each setter writes its value straight into the params through String.valueOf, so iid 7 is
 * sent as "7".
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CollectGetParam extends BaseApiParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/collect/get";
    }

    @Override
    public Class getResponseClazz() {
        return CollectGetResponse.class;
    }

    public void setIid(long iid) {
        this.setParam("iid", String.valueOf(iid));
    }

    public void setApiBeforeThisTime(long beforeThisTime) {
        this.setParam("beforeThisTime", String.valueOf(beforeThisTime));
    }

    public void setContentType(int contentType) {
        this.setParam("contentType", String.valueOf(contentType));
    }
}
