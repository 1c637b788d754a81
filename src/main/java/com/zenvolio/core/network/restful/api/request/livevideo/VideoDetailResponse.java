/*
 * Response carrying a single Video, or null when the field was never filled.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.Video;

public class VideoDetailResponse extends AbstractResponse {

    private Video video;

    public Video getVideo() {
        return video;
    }
}
