/*
 * Serializable content entry of a trip site with type, content, tripId, id, iid and num. Every
 * field has a setter, but iid and num have no getter.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

public class TripSiteContent implements Serializable {

    /**
     * An int code with no meaning defined in this class; it is 0 until set.
     */
    private int type;
    private String content;
    private long tripId;
    private long id;
    private long iid;
    private int num;

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public long getTripId() {
        return tripId;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }
}
