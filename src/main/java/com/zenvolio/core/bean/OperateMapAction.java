/*
 * Holds the fields shown in the sample above, with one getter and one setter for each field. It
 * has no logic of its own. A field missing from the input keeps its default: null for objects and
 * 0 for aid.
 */
package com.zenvolio.core.bean;

import java.util.Map;

public class OperateMapAction {

    /**
     * desc : 普陀山定制
     * con : http://xxxxxxxx
     * aid : 1
     * p : {}
     * imgUrl : http://xxxxx/aa.jpg
     */

    private String desc;
    private String con;
    private int aid;
    /**
     * A raw Map, so its keys and values carry no declared types and callers must cast whatever
     * they read from it.
     */
    private Map p;
    private String imgUrl;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public Map getP() {
        return p;
    }

    public void setP(Map p) {
        this.p = p;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
