/*
 * Collects the parameters for a goods search at Url.SEARCH_GOODS_URL and reads the reply into
 * SearchGoodsResponse. Every setter stores its string argument unchanged under a fixed key, so the
 * caller must format the search text, sort options and paging numbers.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class SearchGoodsParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.SEARCH_GOODS_URL;
    }

    @Override
    public Class getResponseClazz() {
        return SearchGoodsResponse.class;
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }

    public void setSortColum(String sortColumn) {
        setParam("sortColumn", sortColumn);
    }

    public void setSortType(String sortType) {
        setParam("sortType", sortType);
    }

    public void setPageSize(String pageSize) {
        setParam("pageSize", pageSize);
    }

    public void setPageNumber(String pageNumber) {
        setParam("pageNumber", pageNumber);
    }

    /**
     * The search text goes out under the key content exactly as given.
     */
    public void setContent(String content) {
        setParam("content", content);
    }

    public void setRid(String rid) {
        setParam("rid", rid);
    }
}
