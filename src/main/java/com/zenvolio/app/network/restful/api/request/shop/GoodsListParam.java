/*
 * Requests Url.SHOP_GOODS_LIST with type, brand, sort and paging keys, all passed as strings
 * through setParam without any conversion or check.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class GoodsListParam extends BaseApiParam {


    @Override
    protected String getRestUrl() {
        return Url.SHOP_GOODS_LIST;
    }

    @Override
    public Class getResponseClazz() {
        return GoodsListResponse.class;
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }

    public void setRid(String rid) {
        setParam("rid", rid);
    }

    /**
     * The method name is spelled sortColum, but the key sent is sortColumn, so renaming the method
     * does not change the request.
     */
    public void setSortColum(String sortColum) {
        setParam("sortColumn", sortColum);
    }

    public void setSortType(String sortType) {
        setParam("sortType",sortType);
    }

    public void setPageSize(String pageSize) {
        setParam("pageSize",pageSize);
    }

    /**
     * Paging here uses pageNumber with pageSize, not the fromIdx offset that RankParam sends.
     */
    public void setPageNumber(String pageNumber) {
        setParam("pageNumber",pageNumber);
    }

    public void setTypeId(String typeId) {
        setParam("typeId",typeId);
    }

    public void setBrandId(String brandId) {
        setParam("brandId",brandId);
    }
}
