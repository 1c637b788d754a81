/*
 * Serializable media item with an int type code, a url and an int duration, all settable and
 * readable; a new instance has type and duration 0 and a null url.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

public class MediaObj implements Serializable {

    private int type;
    private String url;
    private int duration;

    public int getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
