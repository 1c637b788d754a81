/*
 * Reply extending ApiResponse with one extra field, ret, a primitive long that reads 0 until set.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.ApiResponse;

public class AddActivityMemberResponse extends ApiResponse {

    private long ret;

    public long getRet() {
        return ret;
    }

    public void setRet(long ret) {
        this.ret = ret;
    }
}
