/*
 * Reads goods_info into Goods items, the element type GoodsListResponse also uses; the list is
 * null if the key is missing.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class SearchGoodsResponse extends AbstractResponse {

    private List<Goods> goods_info;

    public List<Goods> getGoods_info() {
        return goods_info;
    }
}
