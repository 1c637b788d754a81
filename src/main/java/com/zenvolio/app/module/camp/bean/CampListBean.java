/*
 * Read-only serializable row for a campsite list: id, name, description, price, cover image and
 * host image, exposed through getters only.
 */
package com.zenvolio.app.module.camp.bean;

import java.io.Serializable;

public class CampListBean implements Serializable {

    private long id;
    private String name;
    private String desc;
    private double price;
    private String hostImg;
    private String image;

    public String getDesc() {
        return desc;
    }

    public String getHostImg() {
        return hostImg;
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
}
