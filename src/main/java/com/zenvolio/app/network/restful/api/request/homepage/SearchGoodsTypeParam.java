/*
 * Collects iid, rid and typeId for the request at Url.SEARCH_GOODS_TYPE_URL and reads the reply
 * into SearchGoodsTypeResponse.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class SearchGoodsTypeParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.SEARCH_GOODS_TYPE_URL;
    }

    @Override
    public Class getResponseClazz() {
        return SearchGoodsTypeResponse.class;
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }
    public void setRid(String rid) {
        setParam("rid", rid);
    }

    /**
     * typeId is passed as a string, so the caller must convert a numeric id first.
     */
    public void setTypeId(String typeId) {
        setParam("typeId", typeId);
    }
}
