/*
 * Holder for a type-6 feed's content, parsed from the feed's content JSON in
 * FeedListFragment.prepare: a text and one news image.
 */
package com.zenvolio.core.feed.bean;

/**
 * Content of a news feed.
 */
public class FeedContentNews {
    private String text;
    private String newsImage;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }
}
