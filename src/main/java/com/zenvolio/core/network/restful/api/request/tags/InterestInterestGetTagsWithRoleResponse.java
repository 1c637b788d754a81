/*
 * Response carrying two InterestTagBean lists, t1 and t2, read separately through their getters;
 * either may be null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.bean.InterestTagBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class InterestInterestGetTagsWithRoleResponse extends AbstractResponse {

    private List<InterestTagBean> t1;
    private List<InterestTagBean> t2;

    public List<InterestTagBean> getT1() {
        return t1;
    }

    public List<InterestTagBean> getT2() {
        return t2;
    }
}
