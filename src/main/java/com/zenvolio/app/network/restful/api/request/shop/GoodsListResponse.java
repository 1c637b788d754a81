/*
 * Carries goods_info as Goods items plus a single brand_image string; both keep their snake_case
 * JSON names as field names.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class GoodsListResponse extends AbstractResponse {

    private String brand_image;
    private List<Goods> goods_info;

    public String getBrand_image() {
        return brand_image;
    }

    public List<Goods> getGoods_info() {
        return goods_info;
    }
}
