/*
 * Start and finish callbacks that the execute and load handlers extend.
 */
package com.zenvolio.ffmpeg;

/**
 * 回调接口基类
 */

interface ResponseHandler {
    public void onStart();

    public void onFinish();
}
