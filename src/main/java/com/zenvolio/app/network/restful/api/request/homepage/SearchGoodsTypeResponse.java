/*
 * Holds the reply to a goods type search, whose goods_type field lists SearchGoodsTypeBean
 * entries; the list stays null until setGoods_type runs.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.shopping.bean.SearchGoodsTypeBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class SearchGoodsTypeResponse extends AbstractResponse {
    private List<SearchGoodsTypeBean> goods_type;

    public List<SearchGoodsTypeBean> getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(List<SearchGoodsTypeBean> goods_type) {
        this.goods_type = goods_type;
    }
}
