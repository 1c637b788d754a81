/*
 * Response carrying two separate string lists, ret and ret1, each null when its field was never
 * filled.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class InterestInterestGetTagsWithRoleProfileResponse extends AbstractResponse {

    private List<String> ret;
    private List<String> ret1;

    public List<String> getRet() {
        return ret;
    }

    public List<String> getRet1() {
        return ret1;
    }
}
