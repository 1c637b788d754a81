/*
 * Collects the parameters for the home page request at Url.FINGER_HOME_URL and reads the reply
 * into HomePageResponse. Every value is passed as given to the inherited setParam.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class HomePageParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.FINGER_HOME_URL;
    }

    @Override
    public Class getResponseClazz() {
        return HomePageResponse.class;
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }

    /**
     * The value is sent under the key rid, even though the setter is named setRoleId.
     */
    public void setRoleId(String rid) {
        setParam("rid", rid);
    }

    public void setDistrictName(String districtName) {
        setParam("districtName", districtName);
    }

    public void setType(String type) {
        setParam("type", type);
    }
}
