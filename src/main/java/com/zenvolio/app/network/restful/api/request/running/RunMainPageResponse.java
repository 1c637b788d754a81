/*
 * Exposes two numbers, data as a double and data1 as an int, each 0 when its key is missing.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RunMainPageResponse extends AbstractResponse {

    private double data;
    private int data1;

    public double getData() {
        return data;
    }

    public int getData1() {
        return data1;
    }
}
