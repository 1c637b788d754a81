/*
 * Read-only serializable record of one goods item with its status, id, name, sale count,
 * realPrice, price, commission, image and type. Each field has a getter, and there are no setters
 * or constructor arguments.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class GoodsFootprints implements Serializable {

    private int status;
    private long id;
    private String name;
    private int sale_count;
    private double realPrice;
    private double commission;
    private double price;
    private String image;
    private int type;

    public double getCommission() {
        return commission;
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

    public double getPrice() {
        return price;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public int getSale_count() {
        return sale_count;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
