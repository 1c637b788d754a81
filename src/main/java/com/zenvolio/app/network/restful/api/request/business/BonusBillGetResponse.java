/*
 * Holds the bonus bill reply: AbstractResponse is extended with a list of BonusBill under bBills,
 * whose getter and setter are named getBBills and setBBills.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.BonusBill;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * 获取收益列表
 */
public class BonusBillGetResponse extends AbstractResponse {
    private List<BonusBill> bBills;

    public List<BonusBill> getBBills() {
        return bBills;
    }

    public void setBBills(List<BonusBill> bBills) {
        this.bBills = bBills;
    }
}
