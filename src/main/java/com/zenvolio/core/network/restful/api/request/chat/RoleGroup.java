package com.zenvolio.core.network.restful.api.request.chat;

public class RoleGroup {

    private String cid;

    public String getCid() {
        return cid;
    }
}
