package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class FeedsCommentResponse extends AbstractResponse {

    private long commentId;

    public long getCommentId() {
        return commentId;
    }
}
