/*
 * Response carrying a list of MyFeed from the feed bean package in feeds, null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class FeedsTimelineResponse extends AbstractResponse {

    private List<MyFeed> feeds;

    public List<MyFeed> getFeeds() {
        return feeds;
    }
}
