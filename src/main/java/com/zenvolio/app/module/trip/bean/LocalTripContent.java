package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

public class LocalTripContent implements Serializable {

    private int type;
    private String content;
    private int tripSiteId;
    private long tripId;
    private String location;
    private long stayTime;

    public String getLocation() {
        return location;
    }

    public long getStayTime() {
        return stayTime;
    }

    public int getTripSiteId() {
        return tripSiteId;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public void setTripSiteId(int tripSiteId) {
        this.tripSiteId = tripSiteId;
    }

    public void setType(int type) {
        this.type = type;
    }

    private double lat;
    private double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }
}
