/*
 * Reads activityList as MateInfo items and banners as ArticleBanner items from one reply, the
 * banner type ActivityNoteListAppResponse also uses; either list is null if absent.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import java.util.List;

public class MateGetListResponse extends AbstractResponse {

    private List<MateInfo> activityList;
    private List<ArticleBanner> banners;

    public List<MateInfo> getActivityList() {
        return activityList;
    }

    public List<ArticleBanner> getBanners() {
        return banners;
    }
}
