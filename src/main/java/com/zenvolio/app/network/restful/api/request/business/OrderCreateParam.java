/*
 * Builds the order-creation request to /shop/indentV1/add, answered as OrderCreateResponse. Every
 * value goes through the inherited setParam rather than params.put. The address is packed into one
 * JSON string. The remark and couponId are left out when empty. ridKey is produced by
 * AES-encrypting rid joined with a timestamp.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;
import com.zenvolio.core.util.AesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indentV1/add";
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
     * The four parts become one JSON object string, such as
     * {"province":"A","city":"B","county":"C","detail":"D"}. org.json removes a key whose value is
     * null, so a null part is simply absent. If a JSONException occurs, the catch only prints it,
     * and whatever was put so far is still stored under address.
     */
    public void setAddress(String province, String city, String county,String detail) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("county", county);
            jsonObject.put("detail", detail);
        }catch (JSONException e){
            e.printStackTrace();
        }
        setParam("address", jsonObject.toString());
    }

    public void setPhone(String phone) {
        setParam("phone", phone);
    }

    public void setName(String name) {
        setParam("name", name);
    }

    public void setRemark(String message) {
        // isEmpty covers both null and "", so an empty remark leaves the key unset instead of
        // sending a blank.
        if(!TextUtils.isEmpty(message)){
            setParam("remark", message);
        }
    }

    public void setCouponId(String couponId) {
        // couponId follows the same rule as remark: null or "" means no couponId key at all.
        if(!TextUtils.isEmpty(couponId)){
            setParam("couponId", couponId);
        }
    }

    public void setRidKey(long rid,long currentTimeMillis) {
        try {
            // The plain text joins rid, a fixed separator and the time. For example, rid 42 and
            // time 1000 give 42@SHOPPAY@1000, which AesUtils.encrypt then turns into ridKey.
            String ridKey = AesUtils.encrypt(rid + "@SHOPPAY@" + currentTimeMillis, "PLACEHOLDER_KEY_");
            setParam("ridKey", ridKey);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setKey(String key) {
        setParam("key", key);
    }
    public void setProperty(String property) {
        setParam("property", property);
    }

    public void setNum(int num) {
        setParam("num", String.valueOf(num));
    }

    public void setType(int type) {
        setParam("type", String.valueOf(type));
    }
}
