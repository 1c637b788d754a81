package com.zenvolio.core.feed.bean;

/**
 * Content of an image feed (feed type 2): text plus image urls or local paths.
 */
public class FeedContentImage {
    private String text;
    /**
     * For a feed being sent, these start as local paths and are replaced by the uploaded urls when
     * the send succeeds.
     */
    private String[] images;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
