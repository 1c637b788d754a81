/*
 * Serializable full trip record: title, image, vimg, type, id, nickName, imgPath and rid, the list
 * of TripSite entries, praise and collection flags, and praise, collect and comment counts. Every
 * field has a getter. Only the two flags and the three counts have setters, so a caller can show a
 * praise, collect or comment on the loaded trip without reloading it.
 */
package com.zenvolio.app.module.trip.bean;

import java.util.List;

import java.io.Serializable;

public class TripGet implements Serializable {

    private int commentNum;
    private boolean praise;
    private boolean collection;
    private int praiseNum;
    private int collectNum;
    private String imgPath;
    private String nickName;
    private long rid;
    private String title;
    /**
     * Null until set; callers that walk the sites need to check for null first.
     */
    private List<TripSite> tripSiteList;
    private String image;
    private long id;
    private int type;
    private String vimg;

    public int getCollectNum() {
        return collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public long getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public List<TripSite> getTripSiteList() {
        return tripSiteList;
    }

    public int getType() {
        return type;
    }

    public String getVimg() {
        return vimg;
    }

    public boolean isCollection() {
        return collection;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Does not touch collectNum; a caller that toggles collection must also call setCollectNum, or
     * the flag and the count will disagree.
     */
    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    /**
     * Does not touch praiseNum; a caller that toggles praise must also call setPraiseNum to keep
     * the two in step.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
