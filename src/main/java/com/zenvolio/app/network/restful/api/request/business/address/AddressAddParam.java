/*
 * Collects the parameters for a request to the business server's /shop/address/add path and names
 * AddressAddResponse as the class its reply is read into. Each setter turns its argument into a
 * string and hands it to the inherited setParam under a fixed key, and the four address parts
 * travel together as one JSON string.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/address/add";
    }

    @Override
    public Class getResponseClazz() {
        return AddressAddResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * Builds a JSON object with the keys province, city, county and detail, and sends its text as
     * the single address parameter.
     */
    public void setAddress(String province, String city, String county, String detail) {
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

    public void setMobile(String mobile) {
        setParam("mobile", mobile);
    }

    public void setName(String name) {
        setParam("name", name);
    }

    public void setDefault(boolean b) {
        // The flag goes out as "1" for true and "0" for false.
        setParam("isDefault", b ? "1" : "0");
    }

}
