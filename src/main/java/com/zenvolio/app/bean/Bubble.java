/*
 * A serializable map item that holds the item's position, image, type, fee, text, name and an
 * attached OperateMapAction. Only action, did, dtype, img, location, stringID and cLoad have
 * setters. The other fields are read here but set nowhere in the class, so they stay null, zero or
 * false unless filled by other means.
 */
package com.zenvolio.app.bean;

import com.zenvolio.core.bean.OperateMapAction;
import java.io.Serializable;

public class Bubble implements Serializable {

    private int dtype;
    private String did;
    /**
     * Null until setAction is called.
     */
    private OperateMapAction action;
    private int num;
    private String address;
    private boolean cLoad;
    private String stringID;
    /**
     * Null until setLocation; getLocation hands back the same GeoPoint object that was set.
     */
    private GeoPoint location;
    private int color;
    private int shape;
    private String img;
    private long dtime;
    private long id;
    private double fee;
    private String txt;
    private String name;
    private String hdImg;
    private long rid;

    public OperateMapAction getAction() {
        return action;
    }

    public String getAddress() {
        return address;
    }

    public int getColor() {
        return color;
    }

    public String getDid() {
        return did;
    }

    public long getDtime() {
        return dtime;
    }

    public int getDtype() {
        return dtype;
    }

    public double getFee() {
        return fee;
    }

    public String getHdImg() {
        return hdImg;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public long getRid() {
        return rid;
    }

    public int getShape() {
        return shape;
    }

    public String getStringID() {
        return stringID;
    }

    public String getTxt() {
        return txt;
    }

    public boolean isCLoad() {
        return cLoad;
    }

    public void setAction(OperateMapAction action) {
        this.action = action;
    }

    public void setCLoad(boolean cLoad) {
        this.cLoad = cLoad;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public void setStringID(String stringID) {
        this.stringID = stringID;
    }
}
