/*
 * Response carrying a list of Comment in comments, returned as stored, or null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class ComponentCommentGetbyRidResponse extends AbstractResponse {

    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
