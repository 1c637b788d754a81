/*
 * Holds the reply to the address add and update requests; its own field is the ret string, set and
 * read through one accessor pair.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class AddressAddResponse extends AbstractResponse {
    private String ret;

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRet() {
        return ret;
    }

}
