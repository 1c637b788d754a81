/*
 * A sale listing's data: title, image, price, distibutePrice, time, type and id. Prices and time
 * are kept as strings, so callers format or parse them. Nothing here assigns the fields.
 */
package com.zenvolio.app.module.sale.bean;

import java.io.Serializable;

public class Distribution implements Serializable {

    private String title;
    private String image;
    private String price;
    private String distibutePrice;
    private String time;
    private int type;
    private long id;

    public String getDistibutePrice() {
        return distibutePrice;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
