// Stands in for com.baidu.trace.api.track.AddPointsResponse (Baidu track SDK): a track service answer.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class AddPointsResponse extends BaseResponse {

    public AddPointsResponse(int status, String message) {
        super(status, message);
    }
}
