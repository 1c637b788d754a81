/*
 * Holds a reply listing camp packages as CampPackBean entries in the packs field, and the setter
 * replaces the whole list rather than merging into it.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class CampPackageResponse extends AbstractResponse {

    private List<CampPackBean> packs;

    public List<CampPackBean> getPacks() {
        return packs;
    }

    public void setPacks(List<CampPackBean> packs) {
        this.packs = packs;
    }
}
