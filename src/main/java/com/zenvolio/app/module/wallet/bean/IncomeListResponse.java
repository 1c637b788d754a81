/*
 * API response carrying a list of Income entries in data and a separate double in data1, each with
 * its own getter.
 */
package com.zenvolio.app.module.wallet.bean;

import java.util.List;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class IncomeListResponse extends AbstractResponse {

    private double data1;
    private List<Income> data;

    public List<Income> getData() {
        return data;
    }

    public double getData1() {
        return data1;
    }
}
