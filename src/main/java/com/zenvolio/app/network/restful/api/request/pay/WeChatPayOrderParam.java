/*
 * Builds the parameters for creating an order against CREATE_WEIXIN_ORDER_URL, with the reply
 * parsed as WeChatOrderResponse. The setters write the same keys as AliPayOrderParam, straight
 * into the base parameter map. There are no fields and no empty-string defaults, so a value exists
 * only for the setters that were called.
 */
package com.zenvolio.app.network.restful.api.request.pay;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class WeChatPayOrderParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.CREATE_WEIXIN_ORDER_URL;
    }

    @Override
    public Class getResponseClazz() {
        return WeChatOrderResponse.class;
    }

    //公众号id
    public void setIid(String iid) {
        setParam("iid", iid);
    }

    // 角色的id
    public void setRoleId(String rid) {
        // As in AliPayOrderParam, setRoleId writes to the key "rid".
        setParam("rid", rid);
    }

    //支付通道
    public void setChannel(String channel) {
        setParam("channel", channel);
    }

    // 各主题中的id
    public void setGid(String gid) {
        setParam("gid", gid);
    }

    //手机号码
    public void setMobile(String mobile) {
        setParam("mobile", mobile);
    }

    //报名活动订单里显示的备注信息
    public void setRemark(String remark) {
        setParam("remark", remark);
    }

    //活动订单在支付平台显示的信息名称
    public void setDesc(String desc) {
        setParam("desc", desc);
    }

    //场次
    public void setSession(String session) {
        setParam("session", session);
    }
}
