package com.zenvolio.core.video.bean;

import java.io.Serializable;

/**
 * A business entry recommended under a video; key is its id as text, type 1 an outdoor activity, 4 a goods item; iid is the interest it belongs to.
 */
public class VideoBusinessItem implements Serializable {
    private String key;
    private long iid;
    private int type;
    private String title;
    private String desc;
    private String image;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
