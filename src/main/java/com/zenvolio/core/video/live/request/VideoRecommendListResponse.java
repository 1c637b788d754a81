/*
 * Response wrapper whose field t holds a list of VideoBusinessItem entries alongside the shared
 * AbstractResponse fields; t is null until set.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.VideoBusinessItem;

import java.util.List;

public class VideoRecommendListResponse extends AbstractResponse {

    private List<VideoBusinessItem> t;

    public List<VideoBusinessItem> getT() {
        return t;
    }

    public void setT(List<VideoBusinessItem> t) {
        this.t = t;
    }

}
