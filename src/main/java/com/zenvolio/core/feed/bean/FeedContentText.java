package com.zenvolio.core.feed.bean;

/**
 * Content of a text feed (feed type 1).
 */
public class FeedContentText {
    /**
     * Parsed only for feed type 1. Other types carry their text in their own content class.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
