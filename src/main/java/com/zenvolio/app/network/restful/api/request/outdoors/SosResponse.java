/*
 * Holds two lists from a reply, t1 of SosPhone items and t2 of SosWord items, which are filled
 * through the setters and read through the getters. Either list stays null until its setter is
 * called.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.SosPhone;
import com.zenvolio.app.module.outdoors.bean.SosWord;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class SosResponse extends AbstractResponse {
    private List<SosPhone> t1;
    private List<SosWord> t2;

    public List<SosWord> getT2() {
        return t2;
    }

    public void setT2(List<SosWord> t2) {
        this.t2 = t2;
    }

    public List<SosPhone> getT1() {
        return t1;
    }

    public void setT1(List<SosPhone> t1) {
        this.t1 = t1;
    }

}
