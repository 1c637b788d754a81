/*
 * Serializable stop of a trip: location text, lat and lng, stayTime as a double, iid, and the list
 * of TripSiteContent rows that belong to it. Every field has both a getter and a setter, so the
 * object can be filled by a parser or built field by field.
 */
package com.zenvolio.app.module.trip.bean;

import java.util.List;

import java.io.Serializable;

public class TripSite implements Serializable {

    /**
     * Null until set; a site built by hand has no content rows until setTripSiteContentList is
     * called.
     */
    private List<TripSiteContent> tripSiteContentList;
    private String location;
    private double lat;
    private double lng;
    /**
     * A double, so fractional stays such as 1.5 are kept as they are.
     */
    private double stayTime;
    private long iid;

    public long getIid() {
        return iid;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public double getStayTime() {
        return stayTime;
    }

    public List<TripSiteContent> getTripSiteContentList() {
        return tripSiteContentList;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStayTime(double stayTime) {
        this.stayTime = stayTime;
    }

    public void setTripSiteContentList(List<TripSiteContent> tripSiteContentList) {
        this.tripSiteContentList = tripSiteContentList;
    }
}
