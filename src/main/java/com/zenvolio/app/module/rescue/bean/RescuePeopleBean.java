/*
 * Serializable person entry with an int type, two ids, a nickname, an image path, a label and a
 * lnglat string, all exposed only through getters. Ids are 0 and strings null until filled.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

public class RescuePeopleBean implements Serializable {

    private int type;
    private long uid;
    private long rid;
    private String nickname;
    private String imgPath;
    private String label;
    private String lnglat;

    public String getImgPath() {
        return imgPath;
    }

    public String getLabel() {
        return label;
    }

    public String getLnglat() {
        return lnglat;
    }

    public String getNickname() {
        return nickname;
    }

    public long getRid() {
        return rid;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }
}
