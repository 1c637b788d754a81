/*
 * Holds the browse record reply: AbstractResponse is extended with a list of GoodsFootprints under
 * goods_info, and the snake_case name carries over into the getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.GoodsFootprints;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class FootprintsResponse extends AbstractResponse
{
    private List<GoodsFootprints> goods_info;

    public List<GoodsFootprints> getGoods_info()
    {
        return goods_info;
    }

    public void setGoods_info(List<GoodsFootprints> goods_info)
    {
        this.goods_info = goods_info;
    }
}
