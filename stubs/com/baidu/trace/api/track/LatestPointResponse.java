// Stands in for com.baidu.trace.api.track.LatestPointResponse (Baidu track SDK): a track service answer.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class LatestPointResponse extends BaseResponse {

    public LatestPointResponse(int status, String message) {
        super(status, message);
    }
}
