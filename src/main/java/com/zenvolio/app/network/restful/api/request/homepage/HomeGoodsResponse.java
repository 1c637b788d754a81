/*
 * Carries goods_info as GoodsDetails items; SearchGoodsResponse reads the same key but as Goods
 * items.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class HomeGoodsResponse extends AbstractResponse {

    private List<GoodsDetails> goods_info;

    public List<GoodsDetails> getGoods_info() {
        return goods_info;
    }
}
