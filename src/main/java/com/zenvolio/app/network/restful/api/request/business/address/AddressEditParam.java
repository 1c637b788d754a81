/*
 * Collects the parameters for the business server's /shop/address/update path, using the same keys
 * as the add request plus an id, and reads the reply into AddressAddResponse. Setters convert each
 * value to a string and pass it to the inherited setParam, and the address parts are joined into
 * one JSON string.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/address/update";
    }

    @Override
    public Class getResponseClazz() {
        return AddressAddResponse.class;
    }

    public void setId(long id) {
        setParam("id", String.valueOf(id));
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * Puts the four parts into a JSON object with the keys province, city, county and detail, and
     * sends its text as the address parameter.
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
        // Sent as "1" when true and "0" when false.
        setParam("isDefault", b ? "1" : "0");
    }

}
