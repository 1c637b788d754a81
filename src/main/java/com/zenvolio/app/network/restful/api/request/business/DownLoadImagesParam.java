/*
 * Requests the image download for one goods item from the business server, and the reply is parsed
 * as DownLoadImagesResponse. iid, rid and goodsId are written straight into params as decimal
 * strings.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 商品图片下载接口
 */
public class DownLoadImagesParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/goods/image/download";
    }

    @Override
    public Class getResponseClazz()
    {
        return DownLoadImagesResponse.class;
    }

    public void setIid(long iid){
        params.put("iid",String.valueOf(iid));
    }

    public void setRid(long rid){
        params.put("rid",String.valueOf(rid));
    }

    public void setGoodsId(long goodsId){
        params.put("goodsId",String.valueOf(goodsId));
    }
}
