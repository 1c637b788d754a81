package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class FriendshipsCreateResponse extends AbstractResponse {

    private boolean friend;

    public boolean isFriend() {
        return friend;
    }
}
