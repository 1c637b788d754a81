/*
 * Request parameters for the call that fetches tags for an interest and role: it names the
 * endpoint and response type, and sends both ids as decimal strings.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 接口 /v1/interest/interest/get/tags/with/role/v2 </br>
 * 获取兴趣和角色的标签
 */
public class InterestInterestGetTagsWithRoleProfileParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/interest/interest/get/tags/with/role/v2";
    }

    @Override
    public Class getResponseClazz() {
        return InterestInterestGetTagsWithRoleProfileResponse.class;
    }

    /**
     *  @param iid 兴趣id
     */
    public void setIid(long iid) {
        // Ids go out as decimal text, so 42 is sent as "42".
        setParam("iid", String.valueOf(iid));
    }

    /**
     * @param rid 角色id
     */
    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

}
