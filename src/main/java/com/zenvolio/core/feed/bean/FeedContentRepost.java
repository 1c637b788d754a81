package com.zenvolio.core.feed.bean;

import com.zenvolio.core.network.restful.api.request.feed.Feed;

/**
 * Content of a repost feed (feed type 5): the comment text and the feed reposted.
 */
public class FeedContentRepost {
    private String text;
    /**
     * The reposted feed is held as a whole object parsed from the same JSON, not as an id.
     */
    private Feed feed;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }
}
