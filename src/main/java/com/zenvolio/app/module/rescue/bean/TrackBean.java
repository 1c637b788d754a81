/*
 * Carries one track's details: ids, image, title, nickname, creation time, distance, spot count,
 * start and end addresses and content. No field is assigned anywhere in this class, so each keeps
 * its Java default (0, 0.0 or null) unless something outside fills it, such as deserialization.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

public class TrackBean implements Serializable {

    /**
     * rid is a long and trackId a String; the class holds both side by side and does not relate
     * them.
     */
    private long rid;
    private String trackId;
    private String image;
    private String title;
    private String nickName;
    private long createTime;
    private double distance;
    private int spotCount;
    private String startAddress;
    private String endAddress;
    private String content;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getDistance() {
        return distance;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getImage() {
        return image;
    }

    public String getNickName() {
        return nickName;
    }

    public long getRid() {
        return rid;
    }

    public int getSpotCount() {
        return spotCount;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackId() {
        return trackId;
    }
}
