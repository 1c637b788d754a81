package com.zenvolio.core.bean;

import java.io.Serializable;

/**
 * An operation card sent in chat (message type 11): title, description and image, run like an OperateAction through aid and p.
 */
public class OperateCard implements Serializable {

    /**
     * Fixed at 1 so stored serialized cards stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * aid and p mean the same as in OperateAction. title, desc and imgUrl are only for display.
     */
    private int aid;
    private String p;
    private String title;
    private String desc;
    private String imgUrl;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
