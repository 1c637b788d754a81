// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject: a web page item of a Weibo share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
