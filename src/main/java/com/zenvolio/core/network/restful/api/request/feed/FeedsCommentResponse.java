/*
 * Response whose only added field is a commentId.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.google.gson.annotations.SerializedName;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class FeedsCommentResponse extends AbstractResponse {

    /**
     * Gson reads the key comment_id here; without it the value stays 0.
     */
    @SerializedName("comment_id")
    private long commentId;

    public long getCommentId() {
        return commentId;
    }
}
