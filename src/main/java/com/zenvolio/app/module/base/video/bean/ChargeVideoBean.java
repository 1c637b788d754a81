/*
 * Read-only serializable summary of one charged video listing: id, count, cost, description, title
 * and image. It has getters only and no setters, so every value comes from how the object is
 * filled.
 */
package com.zenvolio.app.module.base.video.bean;

import java.io.Serializable;

public class ChargeVideoBean implements Serializable {

    private long id;
    private int num;
    private double cost;
    private String desc;
    private String title;
    private String image;

    public double getCost() {
        return cost;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }
}
