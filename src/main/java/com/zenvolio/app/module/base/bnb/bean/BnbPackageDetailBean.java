/*
 * Detail of one package as a Serializable bean with getters only: name, num, image, sale count,
 * base price and content text, with no setters or logic of its own.
 */
package com.zenvolio.app.module.base.bnb.bean;

import java.io.Serializable;

public class BnbPackageDetailBean implements Serializable {

    private String name;
    private int num;
    private String image;
    private int saleCount;
    private double basePrice;
    private String content;

    public double getBasePrice() {
        return basePrice;
    }

    public String getContent() {
        return content;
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
