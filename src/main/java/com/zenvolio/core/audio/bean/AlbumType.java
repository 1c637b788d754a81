/*
 * A Serializable holder for an album category's id, name and image, with a getter and a setter for
 * each and no other logic.
 */
package com.zenvolio.core.audio.bean;

import java.io.Serializable;

/**
 * A category that albums are filed under.
 */
public class AlbumType implements Serializable {
    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
