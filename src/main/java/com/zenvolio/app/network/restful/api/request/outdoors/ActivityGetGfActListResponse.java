/*
 * Reply shape for the getGfActList request: a list of ArticleBanner banners, a list of
 * ActivityInfo activities and a total count. Gson's SerializedName binds these to the JSON keys
 * banners, activityList and total_record.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityGetGfActListResponse extends AbstractResponse {

    @SerializedName("banners")
    private List<ArticleBanner> banners;

    @SerializedName("activityList")
    private List<ActivityInfo> activityList;

    /**
     * Primitive long, so a reply without total_record leaves it at 0 rather than null; the
     * snake_case key differs from the camelCase field name.
     */
    @SerializedName("total_record")
    private long totalRecord;


    public List<ArticleBanner> getBanners() {
        return this.banners;
    }

    public void setBanners(final List<ArticleBanner> banners) {
        this.banners = banners;
    }

    public List<ActivityInfo> getActivityList() {
        return this.activityList;
    }

    public void setActivityList(final List<ActivityInfo> activityList) {
        this.activityList = activityList;
    }

    public long getTotalRecord() {
        return this.totalRecord;
    }

    public void setTotalRecord(final long totalRecord) {
        this.totalRecord = totalRecord;
    }


}
