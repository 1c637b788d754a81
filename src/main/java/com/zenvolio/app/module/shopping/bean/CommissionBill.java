/*
 * Holds one commission entry for an ordered goods item: its name and image, the commission amount,
 * an int status and the order time as a long.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class CommissionBill implements Serializable {

    private long orderTime;
    private String goodsName;
    private double commission;
    private int status;
    private String image;

    public double getCommission() {
        return commission;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImage() {
        return image;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public int getStatus() {
        return status;
    }
}
