/*
 * Builds the request that posts a comment to the /shop/comment/add path of the business server,
 * and reads the reply as a plain ApiResponse. The caller fills fields through the setters. Each
 * setter writes one entry into the inherited params map. Numeric and flag values are stored as
 * their decimal strings.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class IndentCommentParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/comment/add";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    /**
     * A null iid is stored as an empty string, so the key is present in params with a blank value.
     * setRid below does the same.
     */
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

    /**
     * isShow is stored as its decimal text, so 1 becomes "1".
     */
    public void setIsShow(int isShow) {
        params.put("isShow", String.valueOf(isShow));
    }

    /**
     * Unlike iid and rid, name is put as given with no null check. imgPath and content below are
     * handled the same way.
     */
    public void setName(String name) {
        params.put("name", name);
    }


    public void setImgPath(String imgPath) {
        params.put("imgPath", imgPath);
    }

    public void setGoodsId(long goodsId) {
        params.put("goodsId", String.valueOf(goodsId));
    }

    public void setIndentId(long indentId) {
        params.put("indentId", String.valueOf(indentId));
    }

    public void setProperty(String property) {
        // TextUtils.isEmpty is true for both null and "", so either case is stored as an empty
        // string.
        if(TextUtils.isEmpty(property))property="";
        params.put("property", property);
    }

    public void setType(int type) {
        params.put("type", String.valueOf(type));
    }

    public void setContent(String content) {
        params.put("content", content);
    }

    public void setIsSync(int isSync) {
        params.put("isSync", String.valueOf(isSync));
    }
}
