// Stands in for com.baidu.trace.api.track.TrackPoint (Baidu track SDK): one recorded point and
// its time (unix seconds).
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class TrackPoint {

    private final LatLng location;
    private long locTime;

    public TrackPoint(LatLng location) {
        this.location = location;
    }

    public TrackPoint(LatLng location, long locTime) {
        this.location = location;
        this.locTime = locTime;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getLocTime() {
        return locTime;
    }
}
