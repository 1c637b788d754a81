/*
 * Wraps the RunProfile decoded from the reply's data field; getData returns it, or null when the
 * reply lacks that field.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.app.module.running.bean.RunProfile;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RunProfileResponse extends AbstractResponse {

    private RunProfile data;

    public RunProfile getData() {
        return data;
    }

    public void setData(RunProfile data) {
        this.data = data;
    }
}
