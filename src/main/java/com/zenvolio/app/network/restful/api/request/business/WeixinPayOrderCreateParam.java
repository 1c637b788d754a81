/*
 * Builds the request that creates a payment order on the order server's order.wechat.create path.
 * The reply is read as WeixinPayOrderCreateResponse. The constructor presets channel to goods. The
 * string setters skip null or empty input, so such input leaves its key unset, or for channel
 * keeps the preset.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class WeixinPayOrderCreateParam extends BaseApiParam {

    public WeixinPayOrderCreateParam(){
        setParam("channel","goods");
    }

    @Override
    protected String getRestUrl() {
        return Url.ORDER_SERVER_URL+"/api/order.wechat.create";
    }

    @Override
    public Class getResponseClazz() {
        return WeixinPayOrderCreateResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so either one leaves gid
     * out of the request.
     */
    public void setGid(String gid) {
        if (!TextUtils.isEmpty(gid)){
            setParam("gid", gid);
        }
    }

    public void setSession(String session) {
        if (!TextUtils.isEmpty(session)){
            setParam("session", session);
        }
    }

    /**
     * The phone is sent under the key mobile and the message under remark, so these request keys
     * differ from the setter names.
     */
    public void setPhone(String phone) {
        if (!TextUtils.isEmpty(phone)){
            setParam("mobile", phone);
        }
    }

    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)){
            setParam("remark", message);
        }
    }

    /**
     * setChannel(null) or setChannel("") keeps the goods value set in the constructor, while any
     * other string replaces it.
     */
    public void setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)){
            setParam("channel", channel);
        }
    }
}
