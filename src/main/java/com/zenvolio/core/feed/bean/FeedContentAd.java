/*
 * Holds the content of an ad feed, which FeedListFragment.prepare parses from the feed's content
 * JSON when the feed type is 9; it has only getters and setters for its fields.
 */
package com.zenvolio.core.feed.bean;

/**
 * Content of an advert feed.
 */
public class FeedContentAd {
    private int adType;
    private String img;
    private String title;
    private boolean isPraise;
    private int praiseNum;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The boolean getter is named getIsPraise, matching setIsPraise and the field isPraise, rather
     * than isPraise.
     */
    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
