/*
 * Response holder for a list of VipCard objects in data; getData hands back the same list
 * reference setData stored, or null before any set.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.VipCard;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class BuyVipResponse extends AbstractResponse {
    private List<VipCard> data;

    public List<VipCard> getData() {
        return data;
    }

    public void setData(List<VipCard> data) {
        this.data = data;
    }
}
