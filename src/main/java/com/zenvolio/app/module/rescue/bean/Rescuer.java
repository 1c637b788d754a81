/*
 * Serializable rescuer entry with two ids and display texts. It has no setters, so other code can
 * read an instance but not change it.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

public class Rescuer implements Serializable {

    private String label;
    private long id;
    private String nickname;
    private String imgPath;
    private long rid;

    public long getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getLabel() {
        return label;
    }

    public String getNickname() {
        return nickname;
    }

    public long getRid() {
        return rid;
    }
}
