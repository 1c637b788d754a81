/*
 * Serializable display data for one order line: price, quantity, title, image and property text.
 * Only the quantity has a setter, so a caller can change the count after the object is filled.
 */
package com.zenvolio.app.module.base.order.bean;

import java.io.Serializable;

public class OrderDisplay implements Serializable {

    private double price;
    private int num;
    private String title;
    private String image;
    private String property;

    public String getImage() {
        return image;
    }

    public int getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public String getProperty() {
        return property;
    }

    public String getTitle() {
        return title;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
