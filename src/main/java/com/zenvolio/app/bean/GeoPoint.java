/*
 * A serializable pair of lat and lon doubles, both 0.0 until they are set; used as Bubble's
 * location.
 */
package com.zenvolio.app.bean;

import java.io.Serializable;

public class GeoPoint implements Serializable {

    private double lat;
    private double lon;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
