/*
 * Carries the feed_id returned after creating a feed, on top of whatever AbstractResponse holds; a
 * missing key leaves 0.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class FeedCreateResponse extends AbstractResponse {
    @SerializedName(value = "feed_id")
    private long feedId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
