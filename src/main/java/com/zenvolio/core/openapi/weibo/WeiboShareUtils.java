/*
 * Shares a web page card to the installed Weibo client through the Weibo SDK. A lazily created
 * singleton holds one IWeiboShareAPI. share registers the app on first use and checks that the
 * client supports SDK sharing; if it does not, it shows a toast and stops. Otherwise it builds a
 * WeiboMultiMessage with text, image and webpage parts and sends it using the calling activity,
 * with the same bitmap serving as both the full image and the webpage thumbnail.
 */
package com.zenvolio.core.openapi.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 微博
 * 分享工具类
 */

public class WeiboShareUtils {
    /**
     * Single shared instance, created on the first getInstance call; the method is synchronized so
     * concurrent first calls cannot create two.
     */
    private static WeiboShareUtils instance;
    /**
     * Stays null until share first runs registerApp, so getWeiboShareAPI returns null before any
     * share.
     */
    private IWeiboShareAPI iWeiboShareAPI;

    public synchronized static WeiboShareUtils getInstance() {
        if (instance == null) {
            instance = new WeiboShareUtils();
        }
        return instance;
    }

    private WeiboShareUtils() {}

    public IWeiboShareAPI getWeiboShareAPI() {
        return iWeiboShareAPI;
    }

    /**
     * 微博注册
     */
    private void registerApp() {
        // Creation and registration happen once per process; later share calls reuse the same API
        // object.
        if (iWeiboShareAPI == null){
            iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(BaseApplication.getContext(), BaseUtils.getWeiboAppkey(BaseApplication.getContext()));
            iWeiboShareAPI.registerApp();  // 将应用注册到微博客户端
        }
    }

    /**
     * 创建分享网页
     */
    private BaseMediaObject createMediaObject(String title, String des, Bitmap bitmap, String clickUrl) {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID is generated for every share, so each webpage object has its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = des;

        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = clickUrl;
        return mediaObject;
    }

    /**
     * 创建分享图片
     */
    private ImageObject createImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 创建分享文本
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        StringBuilder builder = new StringBuilder();
        // Builds "#subject#", then optionally " @name", then a trailing space; with subject "X"
        // and name "Y" the text is "#X# @Y ".
        builder.append("#").append(BaseApplication.getContext().getString(R.string.weibo_share_subject)).append("#");
        String appName = BaseApplication.getContext().getString(R.string.weibo_share_at);
        // When the weibo_share_at resource is empty the mention is dropped and the text is just
        // "#subject# ".
        if (!TextUtils.isEmpty(appName)) {
            builder.append(" ").append("@").append(BaseApplication.getContext().getString(R.string.weibo_share_at));
        }
        builder.append(" ");
        textObject.text = builder.toString();

        return textObject;
    }

    /**
     * 通过SDK直接通过微博OPENAPI进行分享
     */
    private void sendShareMessage(Activity activity, String title, String des, Bitmap bitmap, String clickUrl) {
        // Does nothing when the API was never created; share always creates it before reaching
        // here.
        if (iWeiboShareAPI != null){
            // 1. 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = createWeiboMultiMessage(title, TextUtils.isEmpty(des) ? "" : des, bitmap, clickUrl);
            // 2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 3. 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            // 4. 发送请求消息到微博，唤起微博分享界面
            iWeiboShareAPI.sendRequest(activity, request);
        }
    }

    /**
     * 分享信息
     */
    private WeiboMultiMessage createWeiboMultiMessage(String title, String des, Bitmap bitmap, String clickUrl){
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = createTextObject();
        // The same bitmap goes to both the image part and, below, the webpage thumbnail.
        message.imageObject = createImageObject(bitmap);
        message.mediaObject = createMediaObject(title, des, bitmap, clickUrl);

        return message;
    }

    public void share(Activity activity, String title, String des, Bitmap bitmap, String clickUrl) {
        // Registration must come first, because the support check below calls into the API object
        // it creates.
        registerApp();
        // 1. 检查微博客户端环境是否正常，不正常时提示用户
        if (iWeiboShareAPI == null || !iWeiboShareAPI.isWeiboAppSupportAPI()){
            BaseUtils.showToast(BaseApplication.getContext(), "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
            return ;
        }

        // 2. 发送请求消息到微博，唤起微博分享界面
        sendShareMessage(activity, title, des, bitmap, clickUrl);   // OPENAPI
    }
}
