/*
 * One package entry as a Serializable bean with getters only; the info adapter appends these after
 * the package tab's header rows, in the order each page loads.
 */
package com.zenvolio.app.module.base.bnb.bean;

import java.io.Serializable;

public class BnbPackBean implements Serializable {

    private String image;
    private String name;
    private int saleCount;
    private double basePrice;
    private long id;
    private int num;

    public double getBasePrice() {
        return basePrice;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getSaleCount() {
        return saleCount;
    }
}
