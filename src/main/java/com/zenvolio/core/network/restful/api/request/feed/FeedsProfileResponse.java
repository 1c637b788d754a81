/*
 * Holds the parsed profile reply: the feed, read from the JSON key feed, and a follow value kept
 * as an int rather than a boolean.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class FeedsProfileResponse extends AbstractResponse {

    @SerializedName("feed")
    private Feed feed;
    private int isFollow;

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public int isFollow() {
        return isFollow;
    }

    public void setFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
