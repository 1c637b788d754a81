/*
 * Reply of the invite request. Its one String field, ret, holds the server's value and is read
 * through getRet.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class InvitationCodeGetResponse extends AbstractResponse {


    String ret;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

}
