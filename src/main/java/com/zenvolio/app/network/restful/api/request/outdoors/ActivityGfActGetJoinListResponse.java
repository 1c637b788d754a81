package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityJoinedMember;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Join list of an activity; the list may be null when the body omits joinActivityList.
 */
public class ActivityGfActGetJoinListResponse extends AbstractResponse {

    /**
     * Items are ActivityJoinedMember, not the JoinActivity type of the join-info response.
     */
    private List<ActivityJoinedMember> joinActivityList;

    public List<ActivityJoinedMember> getJoinActivityList() {
        return joinActivityList;
    }
}
