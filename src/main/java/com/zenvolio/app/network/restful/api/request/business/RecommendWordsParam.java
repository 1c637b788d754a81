/*
 * Paged request to /shop/recommend/list, answered as RecommendWordsResponse. Every value is a
 * number passed to setParam as decimal text.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class RecommendWordsParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/recommend/list";
    }

    @Override
    public Class getResponseClazz() {
        return RecommendWordsResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setGoodsId(long goodsId) {
        setParam("goodsId", String.valueOf(goodsId));
    }

    public void setPageSize(int pageSize) {
        setParam("pageSize", String.valueOf(pageSize));
    }

    /**
     * The argument is named number but is stored under the key pageNumber, so 2 becomes pageNumber
     * "2".
     */
    public void setPageNumber(int number) {
        setParam("pageNumber", String.valueOf(number));
    }
}
