package com.zenvolio.core.bean;

import java.io.Serializable;

/**
 * An operation to run on tap: aid picks the action, p carries its parameters (often JSON); con is the text shown for it.
 */
public class OperateAction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * aid picks the action, and p must be in the form that action expects.
     */
    private int aid;
    private String p;
    private String con;
    /**
     * desc and imgUrl can only be set, not read back through this class.
     */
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

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
