/*
 * Read-only serializable entry in a charged video's item list: id, name, thumbnail, duration,
 * creation time, cost, and the nickname and image path shown with it. All members are getters, so
 * values arrive only through how the object is filled.
 */
package com.zenvolio.app.module.base.video.bean;

import java.io.Serializable;

public class ChargeVideoItemBean implements Serializable {

    private String name;
    private String thumb;
    private long id;
    private int dur;
    private long createTime;
    private double cost;
    private String nickname;
    private String imgPath;

    public double getCost() {
        return cost;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDur() {
        return dur;
    }

    public long getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumb() {
        return thumb;
    }
}
