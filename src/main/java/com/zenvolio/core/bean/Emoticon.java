/*
 * A Serializable holder for one sticker: its id, its package id, a description, the image type and
 * the width and height to draw it at. It has a getter and a setter for each field.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

/**
 * A sticker sent in chat (message type 14): package and sticker id, type 1 gif or 2 png, drawn size.
 */
public class Emoticon implements Serializable {

    /**
     * A fixed id keeps earlier serialized stickers readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both ids are strings.
     */
    private String id;
    private String pkgid;
    private String desc;
    private int type;
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPkgid() {
        return pkgid;
    }

    public void setPkgid(String pkgid) {
        this.pkgid = pkgid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
