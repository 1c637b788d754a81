/*
 * Holds the commission bill reply: AbstractResponse is extended with a list of CommissionBill
 * under cBills, reached through getCBills and setCBills.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.CommissionBill;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * 获取推荐收益列表
 */
public class CommissionBillGetResponse extends AbstractResponse {
    private List<CommissionBill> cBills;

    public List<CommissionBill> getCBills() {
        return cBills;
    }

    public void setCBills(List<CommissionBill> cBills) {
        this.cBills = cBills;
    }
}
