/*
 * Load callbacks for success or failure, plus inherited start and finish.
 */
package com.zenvolio.ffmpeg;

/**
 * 工具类加载回调接口
 */

public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {

    public void onSuccess();

    public void onFailure();

}
