/*
 * Request to /shop/recommend/add, answered as RecommendResponse. It writes to params directly. iid
 * and rid become empty strings when null, goodsId is stored as decimal text, and content is put
 * with no null check.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class RecommendParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/recommend/add";
    }

    @Override
    public Class getResponseClazz() {
        return RecommendResponse.class;
    }

    public void setIid(String iid) {
        if(iid==null){
            params.put("iid", "");
        }else {
            params.put("iid", iid);
        }
    }

    public void setRid(String rid) {
        if(rid==null){
            params.put("rid", "");
        }else {
            params.put("rid", rid);
        }
    }

    public void setGoodsId(long goodsId) {
        params.put("goodsId", String.valueOf(goodsId));
    }

    public void setContent(String content) {
        params.put("content", content);
    }
}
