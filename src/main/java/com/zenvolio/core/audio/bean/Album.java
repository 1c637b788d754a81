/*
 * A plain Serializable holder for one audio album, with a getter and a setter for each field and
 * no other logic. Because it is Serializable, it can be put into an Intent extra or a Bundle. Any
 * field added here that is not itself Serializable would break that.
 */
package com.zenvolio.core.audio.bean;

import java.io.Serializable;

/**
 * An audio album as the album list, detail and create screens show and edit it.
 */
public class Album implements Serializable {
    private long id;
    private String title;
    private String desc;
    private String image;
    private String nickname;
    private int num;
    private int secrecyType;
    /**
     * Held as a long while AlbumType ids are int, so an AlbumType id widens into it without loss.
     */
    private long typeId;
    private String typeName;
    private long updateTime;
    /**
     * Its getter is named isSubs rather than getSubs, following the boolean getter convention.
     */
    private boolean subs;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSecrecyType() {
        return secrecyType;
    }

    public void setSecrecyType(int secrecyType) {
        this.secrecyType = secrecyType;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isSubs() {
        return subs;
    }

    public void setSubs(boolean subs) {
        this.subs = subs;
    }
}
