/*
 * Plain holder parsed by FeedListFragment.prepare from a type-8 feed's content JSON and stored on
 * the MyFeed with setFeedContentCard. It has seven fields with getters and setters and no other
 * logic.
 */
package com.zenvolio.core.feed.bean;

/**
 * Content of a card feed (feed type 8): a titled link card with an optional comment text.
 */
public class FeedContentCard {
    private int type;
    private String title;
    private String image;
    private String click;
    private String descr;
    private String url;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
