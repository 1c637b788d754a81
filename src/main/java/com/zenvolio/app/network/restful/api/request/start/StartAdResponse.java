/*
 * Holds the server's reply to a start-ad request: the shared response fields come from
 * AbstractResponse, and the ad payload is kept in data.
 */
package com.zenvolio.app.network.restful.api.request.start;

import com.zenvolio.app.bean.StartAd;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class StartAdResponse extends AbstractResponse {

    private StartAd data;

    public StartAd getData() {
        return data;
    }

    public void setData(StartAd data) {
        this.data = data;
    }
}
