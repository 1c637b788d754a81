/*
 * Collects the parameters for the goods request at Url.SHOP_GOOD_URL and reads the reply into
 * HomeGoodsResponse. Unlike the address requests, every setter takes a string and passes it on
 * unchanged, so callers format the ids, sort options and paging numbers themselves.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class HomeGoodsParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.SHOP_GOOD_URL;
    }

    @Override
    public Class getResponseClazz() {
        return HomeGoodsResponse.class;
    }

    public void setRid(String rid) {
        setParam("rid", rid);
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

    /**
     * Paging values are strings, so a caller passes a number in text form, for example
     * String.valueOf(20).
     */
    public void setPageSize(String pageSize) {
        setParam("pageSize", pageSize);
    }

    public void setPageNumber(String pageNumber) {
        setParam("pageNumber", pageNumber);
    }
}
