/*
 * Pairs a list of JoinActivity entries with one ActivityInfo from the same reply; both are
 * read-only, and either is null when its key is missing.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class ActivityGetJoinInfoResponse extends AbstractResponse {

    private List<JoinActivity> joinActivityList;
    private ActivityInfo activityInfo;

    public List<JoinActivity> getJoinActivityList() {
        return joinActivityList;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }
}
