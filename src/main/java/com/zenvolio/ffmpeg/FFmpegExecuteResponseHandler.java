package com.zenvolio.ffmpeg;

/**
 * FFmpeg执行命令回调接口
 */
public interface FFmpegExecuteResponseHandler extends ResponseHandler {

    /**
     * 命令执行成功
     */
    public void onSuccess(String message);

    /**
     * 命令执行进度
     */
    public void onProgress(String message);

    /**
     * 命令执行失败
     */
    public void onFailure(String message);


}
