/*
 * Response type whose payload field t holds one LiveInfo, accessed through getT and setT; t may be
 * null if nothing was set.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class LiveGetResponse extends AbstractResponse {

    private LiveInfo t;

    public LiveInfo getT() {
        return t;
    }

    public void setT(LiveInfo t) {
        this.t = t;
    }
}
