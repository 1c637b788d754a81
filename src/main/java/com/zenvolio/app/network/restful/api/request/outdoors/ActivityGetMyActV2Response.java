/*
 * Reply shape for the getMyActV2 request, laid out like the getGfActList reply: banners, an
 * activityList of ActivityInfo and a total count, mapped through SerializedName to banners,
 * activityList and total_record.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityGetMyActV2Response extends AbstractResponse {

    @SerializedName("banners")
    private List<ArticleBanner> banners;

    @SerializedName("activityList")
    private List<ActivityInfo> activityList;

    /**
     * Kept as a primitive long, so it reads 0 when the reply omits total_record; nothing ties its
     * value to the size of activityList.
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
