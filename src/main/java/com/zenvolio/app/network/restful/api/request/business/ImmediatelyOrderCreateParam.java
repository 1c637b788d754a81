/*
 * Builds the buy-now order creation request for the business server, and the reply is parsed as
 * OrderCreateResponse. Plain setters add the ids, the contact details and the item fields.
 * setAddress packs four address parts into one JSON string, and setRidKey encrypts rid together
 * with a time value into ridKey. Optional values such as remark, couponId and property are added
 * only when non-empty.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;
import com.zenvolio.core.util.CommonAesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即购买-生成订单
 */
public class ImmediatelyOrderCreateParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/indent/add";
    }

    @Override
    public Class getResponseClazz() {
        return OrderCreateResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * @param province 省
     * @param detail   详细地址
     */
    public void setAddress(String province, String city, String county, String detail) {
        // A null part is left out of the JSON by org.json. If put throws, the error is printed and
        // the object built so far is still sent, so normal input gives
        // {"province":"P","city":"C","county":"X","detail":"D"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("county", county);
            jsonObject.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("address", jsonObject.toString());
    }

    /**
     * @param phone 手机号
     */
    public void setPhone(String phone) {
        setParam("phone", phone);
    }

    /**
     * @param name   收货人姓名
     */
    public void setName(String name) {
        setParam("name", name);
    }

    /**
     * @param message 备注信息
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message))
            setParam("remark", message);
    }

    /**
     * @param id 商品id
     */
    public void setGoodsId(String id) {
        setParam("goodsId", id);
    }

    /**
     * @param id 优惠券id
     */
    public void setCouponId(String id) {
        if (!TextUtils.isEmpty(id))
            setParam("couponId", id);
    }

    public void setRidKey(long rid, long time) {
        try {
            // The plain text is rid, a fixed separator and time joined as strings, so rid 7 and
            // time 1000 give "7@SHOPPAY@1000" before encryption. If encryption throws, the error
            // is printed and ridKey is not set.
            String ridKey = CommonAesUtils.encrypt(rid + "@SHOPPAY@" + time, "YOUR_AES_KEY");
            setParam("ridKey", ridKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param property 结算商品属性
     */
    public void setProperty(String property) {
        if (!TextUtils.isEmpty(property))
            setParam("property", property);
    }

    /**
     * @param num 商品数量
     */
    public void setNum(int num) {
        setParam("num", String.valueOf(num));
    }
}
