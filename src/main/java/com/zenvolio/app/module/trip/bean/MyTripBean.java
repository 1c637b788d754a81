/*
 * Read-only serializable summary of one trip: title, rid, createTime, id, pageViews held as a
 * String, siteNum, distance as a double and image. Each field has a getter and no setter.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

public class MyTripBean implements Serializable {

    private String title;
    private long rid;
    private long createTime;
    private long id;
    private String pageViews;
    private int siteNum;
    private double distance;
    private String image;

    public long getCreateTime() {
        return createTime;
    }

    public double getDistance() {
        return distance;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPageViews() {
        return pageViews;
    }

    public long getRid() {
        return rid;
    }

    public int getSiteNum() {
        return siteNum;
    }

    public String getTitle() {
        return title;
    }
}
