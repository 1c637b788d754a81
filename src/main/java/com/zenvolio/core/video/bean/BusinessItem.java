package com.zenvolio.core.video.bean;

import java.io.Serializable;

/**
 * A shop, goods or other business entry recommended with a trip or video; key is its id as text, type its kind.
 */
public class BusinessItem implements Serializable {
    /**
     * No serialVersionUID is declared. Adding or removing a field changes the computed one, and
     * copies serialized before that then fail to read.
     */
    private String key;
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
