/*
 * Holds a camp detail reply, whose campsite field carries a CampDetailBean that is filled through
 * the setter and read back through the getter.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class CampDetailResponse extends AbstractResponse {
    private CampDetailBean campsite;

    public CampDetailBean getCampsite() {
        return campsite;
    }

    public void setCampsite(CampDetailBean campsite) {
        this.campsite = campsite;
    }
}
