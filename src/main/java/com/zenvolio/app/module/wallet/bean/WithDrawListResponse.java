/*
 * Response body for a withdrawal list: a list of WithDraw entries plus one double total, on top of
 * the fields AbstractResponse brings.
 */
package com.zenvolio.app.module.wallet.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class WithDrawListResponse extends AbstractResponse {
    private List<WithDraw> data;
    private double data1;//累计返佣(账户总额)

    public List<WithDraw> getData() {
        return data;
    }

    public void setData(List<WithDraw> data) {
        this.data = data;
    }

    public double getData1() {
        return data1;
    }

    public void setData1(double data1) {
        this.data1 = data1;
    }
}
