// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage: the text, image and link items of one Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
