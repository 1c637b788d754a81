/*
 * Plain data holder for one video of an article: its url, its thumbnail and its length.
 */
package com.zenvolio.core.information.bean;

/**
 * A video attached to an article; durTime is its length.
 */
public class InformationObj {
    private String url;
    private String thumbnail;
    /**
     * A long that reads as 0 until set; the code does not fix its unit.
     */
    private long durTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getDurTime() {
        return durTime;
    }

    public void setDurTime(long durTime) {
        this.durTime = durTime;
    }
}
