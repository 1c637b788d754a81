// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse: the result of a Weibo share (errCode 0 is shared).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
