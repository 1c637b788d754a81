/*
 * Serializable description of one live: its type, id, rid, title, poster and hdImg, fee, location,
 * start and creation times, comment and view counts, tags, subjects and the recomnds string, plus
 * name, signature and follow. Most fields are read through getters only, but fee, recomnds and
 * comments also have setters, so code holding an instance can overwrite them.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    private int type;
    private String anchors;
    private String recomnds;
    private long rid;
    private String title;
    private String poster;
    private long id;
    private int comments;
    private boolean collect;
    private String location;
    private long startTime;
    /**
     * Fee is kept as a double, so amounts carry binary floating-point rounding.
     */
    private double fee;
    private String subjects;
    private String tags;
    private long createTime;
    private int views;
    private String hdImg;
    private String name;
    private String signature;
    private int follow;

    public String getAnchors() {
        return anchors;
    }

    public int getComments() {
        return comments;
    }

    public long getCreateTime() {
        return createTime;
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

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getRecomnds() {
        return recomnds;
    }

    public long getRid() {
        return rid;
    }

    public String getSignature() {
        return signature;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getViews() {
        return views;
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * Returns the stored int follow as it is; despite the is prefix the value is not a boolean.
     */
    public int isFollow() {
        return follow;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setRecomnds(String recomnds) {
        this.recomnds = recomnds;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }
}
