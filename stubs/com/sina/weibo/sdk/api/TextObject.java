// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.TextObject: the text item of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
