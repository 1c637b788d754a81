/*
 * Holds the reply for a single camp package, which is carried in the pack field as a
 * CampPackageDetailBean and exposed through one getter and one setter.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampPackageDetailBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class CampPackageDetailResponse extends AbstractResponse {

    private CampPackageDetailBean pack;

    public CampPackageDetailBean getPack() {
        return pack;
    }

    public void setPack(CampPackageDetailBean pack) {
        this.pack = pack;
    }
}
