/*
 * Response carrying a list of Video in videos, returned as stored, or null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.Video;
import java.util.List;

public class VideoListResponse extends AbstractResponse {

    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }
}
