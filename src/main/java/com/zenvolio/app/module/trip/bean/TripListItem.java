/*
 * Read-only serializable entry of a trip list: id, image, type, title, nickName, imgPath, rid and
 * pageViews, the last held as a String rather than a number. Each field has a getter and no
 * setter.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

public class TripListItem implements Serializable {

    private long id;
    private String image;
    private int type;
    private String title;
    private String nickName;
    private String pageViews;
    private String imgPath;
    private long rid;

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPageViews() {
        return pageViews;
    }

    public long getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
