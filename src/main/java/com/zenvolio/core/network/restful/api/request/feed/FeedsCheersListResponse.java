/*
 * Holds one page of a cheers-list reply: the list of FeedAction items and a flag saying whether
 * another page follows, mapped by Gson from actions and has_next.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedsCheersListResponse extends AbstractResponse {

    @SerializedName("actions")
    private List<FeedAction> actions;

    /**
     * A primitive boolean, so a reply without has_next reads as false, which looks like the last
     * page.
     */
    @SerializedName("has_next")
    private boolean hasNext;

    /**
     * 互动List
     */
    public List<FeedAction> getActions() {
        return actions;
    }

    /**
     * 互动List
     */
    public void setActions(List<FeedAction> value) {
        this.actions = value;
    }

    /**
     * 是否有下一页
     */
    public boolean isHasNext() {
        return hasNext;
    }

    /**
     * 是否有下一页
     */
    public void setHasNext(boolean value) {
        this.hasNext = value;
    }
}
