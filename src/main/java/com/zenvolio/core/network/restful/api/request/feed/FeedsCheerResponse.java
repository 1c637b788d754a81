/*
 * Holds the parsed reply to a cheer request; Gson fills the two fields from the JSON keys cheer_id
 * and count.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class FeedsCheerResponse extends AbstractResponse {

    /**
     * A primitive field, so if the reply has no cheer_id, Gson leaves it at 0 rather than null;
     * count behaves the same way.
     */
    @SerializedName("cheer_id")
    private long cheerId;

    @SerializedName("count")
    private int count;

    /**
     * 赞的id
     */
    public long getCheerId() {
        return cheerId;
    }

    /**
     * 赞的id
     */
    public void setCheerId(long value) {
        this.cheerId = value;
    }

    /**
     * 赞的总数
     */
    public int getCount() {
        return count;
    }

    /**
     * 赞的总数
     */
    public void setCount(int value) {
        this.count = value;
    }
}
