package com.zenvolio.app.module.trip.bean;

/**
 * A row of the trip detail list: a site's content, or (type 6) the title of a site with its place
 * and stay.
 */
public class LocalTripContent extends TripSiteContent {

    /**
     * The trip site this row belongs to.
     */
    private long tripSiteId;
    private String location;
    /**
     * The stay is a double, so fractional values are possible.
     */
    private double stayTime;
    private double lat;
    private double lng;

    public String getLocation() {
        return location;
    }

    public double getStayTime() {
        return stayTime;
    }

    public long getTripSiteId() {
        return tripSiteId;
    }

    public void setTripSiteId(long tripSiteId) {
        this.tripSiteId = tripSiteId;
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
}
