// Stands in for com.baidu.trace.api.track.DistanceResponse (Baidu track SDK): a track service answer.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class DistanceResponse extends BaseResponse {

    public DistanceResponse(int status, String message) {
        super(status, message);
    }
}
