/*
 * Response carrying FeedComment entries, the snake_case comment type, in comments; null when never
 * filled.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class FeedsCommentsListResponse extends AbstractResponse {

    private List<FeedComment> comments;

    public List<FeedComment> getComments() {
        return comments;
    }
}
