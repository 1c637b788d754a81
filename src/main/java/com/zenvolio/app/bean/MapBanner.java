/*
 * Holds one map banner as a plain mutable bean: a title, two image strings and an OperateAction,
 * each read and replaced through its own getter and setter with no checks.
 */
package com.zenvolio.app.bean;

import com.zenvolio.core.bean.OperateAction;

public class MapBanner {
    private String title;
    private String littleImg;
    private String img;
    /**
     * Stays null until setAction is called, and getAction returns whatever was last set, null
     * included.
     */
    private OperateAction action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLittleImg() {
        return littleImg;
    }

    public void setLittleImg(String littleImg) {
        this.littleImg = littleImg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public OperateAction getAction() {
        return action;
    }

    public void setAction(OperateAction action) {
        this.action = action;
    }
}
