/*
 * Reply extending AbstractResponse whose payload is a list of ActivityJoinedMember. The getter
 * returns the stored list itself, which is null until setJoinActivityList is called.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityJoinedMember;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class JoinedActivityMemberResponse extends AbstractResponse {

    private List<ActivityJoinedMember> joinActivityList;

    public List<ActivityJoinedMember> getJoinActivityList() {
        return joinActivityList;
    }

    public void setJoinActivityList(List<ActivityJoinedMember> joinActivityList) {
        this.joinActivityList = joinActivityList;
    }

}
