/*
 * Response whose only added field is a friend flag.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.google.gson.annotations.SerializedName;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class FriendshipsCreateResponse extends AbstractResponse {

    /**
     * Gson reads the JSON key isFriend into this field; it stays false when the key is absent.
     */
    @SerializedName("isFriend")
    private boolean friend;

    public boolean isFriend() {
        return friend;
    }
}
