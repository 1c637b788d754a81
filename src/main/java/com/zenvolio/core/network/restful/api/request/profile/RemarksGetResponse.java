/*
 * Response carrying a Remark list in remarks, returned as stored, or null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.profile;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class RemarksGetResponse extends AbstractResponse {

    private List<Remark> remarks;

    public List<Remark> getRemarks() {
        return remarks;
    }
}
