/*
 * Builds the parameters for creating an Alipay order on the order server. The constructor seeds
 * channel as "goods", and the setters add iid, rid, gid, session, mobile, remark and channel.
 * getRestUrl and getResponseClazz tell BaseApiParam where to send the request and that the reply
 * is parsed as AlipayOrderCreateResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 创建支付宝订单
 */
public class AlipayOrderCreateParam extends BaseApiParam {
    public AlipayOrderCreateParam() {
        // This is the default channel. setChannel passes a new value only when it is non-empty, so
        // a null or empty argument leaves this default in place.
        setParam("channel", "goods");
    }

    @Override
    protected String getRestUrl() {
        return Url.ORDER_SERVER_URL + "/api/order.alipay.create";
    }

    @Override
    public Class getResponseClazz() {
        return AlipayOrderCreateResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    /**
     * @param rid 用户rid
     */
    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * @param gid 订单id
     */
    public void setGid(String gid) {
        if (!TextUtils.isEmpty(gid))
            setParam("gid", gid);
    }

    /**
     * @param session 订单session
     */
    public void setSession(String session) {
        if (!TextUtils.isEmpty(session))
            setParam("session", session);
    }

    /**
     * @param phone 手机号
     */
    public void setPhone(String phone) {
        // Unlike gid, session, remark and channel, the phone number has no emptiness check, and it
        // goes out under the key mobile rather than phone.
        setParam("mobile", phone);
    }

    /**
     * @param message 备注信息
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message))
            setParam("remark", message);
    }

    public void setChannel(String channel) {
        if (!TextUtils.isEmpty(channel))
            setParam("channel", channel);
    }
}
