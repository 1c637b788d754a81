/*
 * Builds Tencent SDK share bundles and sends them to QQ or Qzone. Each entry point fills a Bundle
 * with a title, target link, summary and one image source, picks a request type from whether an
 * audio link is given, and passes a no-op listener when the caller gives none. The short overloads
 * forward a null audio link, so they always produce the plain picture-and-text type. A fresh
 * Tencent instance is created on every call from the key in string resources and the application
 * context.
 */
package com.zenvolio.core.openapi.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ分享
 */
public class QQShareUtils {

    //分享到qq
    public static void shareToQQ(Activity activity, String locationUrl, String title, String imgUrl, String localUri, String content, final IUiListener listener, String audioUrl) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", locationUrl);
        params.putString("summary", content);
        if (!TextUtils.isEmpty(localUri)) {
            params.putString("imageLocalUrl",localUri);
        }else{
            params.putString("imageUrl", TextUtils.isEmpty(imgUrl) ? "http://" : BaseUtils.transformImageUrl(imgUrl, 50, 50));
        }
        if (TextUtils.isEmpty(audioUrl)) {
            //非音乐分享为纯图文分享，只传分享类型即可
            params.putInt("req_type", 1);
        } else {
            //音乐分享需要传入音频地址
            params.putString("audio_url", audioUrl);
            params.putInt("req_type", 2);
        }
        IUiListener listener2 = listener;
        // A null listener is swapped for one whose three callbacks do nothing, so the SDK always
        // receives an instance.
        if(listener==null){
            listener2 = new IUiListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            };
        }
        //最后一个参数需要一个 IUiListener 的实例
        Tencent.createInstance(activity.getResources().getString(R.string.qq_key),BaseApplication.getContext()).shareToQQ(activity, params, listener2);
    }

    //分享到qq
    public static void shareToQQ(Activity activity, String locationUrl, String title, String imgUrl, String localUri, String content, final IUiListener listener) {
        shareToQQ(activity,locationUrl,title,imgUrl,localUri,content,listener,null);
    }

    /**
     * 分享图文到QQ空间
     */
    public static void shareToQZone(Activity activity, String locationUrl, String title, String imgUrl, String localUri, String content, final IUiListener listener){
        shareToQZone(activity, locationUrl, title, imgUrl, localUri, content, listener,null);
    }

    public static void shareToQZone(Activity activity, String locationUrl, String title, String imgUrl, String localUri, String content, final IUiListener listener, String audioUrl){
        Bundle params = new Bundle();
        params.putString("title", title);

        params.putString("targetUrl", locationUrl);
        params.putString("summary", content);

        // When a local path is used, qZoneImageUrl keeps the raw imgUrl, so the list below then
        // carries the untransformed remote URL, which may be null or empty.
        String qZoneImageUrl = imgUrl;
        if (!TextUtils.isEmpty(localUri)) {
            params.putString("imageLocalUrl", localUri);
        }else{
            qZoneImageUrl = TextUtils.isEmpty(imgUrl) ? "http://" : BaseUtils.transformImageUrl(imgUrl, 50, 50);
            params.putString("imageUrl", qZoneImageUrl);
        }
        ArrayList<String> imageList=new ArrayList<>();
        imageList.add(qZoneImageUrl);
        // A Bundle holds one value per key, so this list replaces the single string stored under
        // imageUrl just above.
        params.putStringArrayList("imageUrl", imageList);
        if (TextUtils.isEmpty(audioUrl)) {
            params.putInt("req_type", 1);//默认是图文类型
        } else {
            // With an audio link Qzone gets req_type 0 plus audio_url; without one it gets 1.
            params.putInt("req_type", 0);
            params.putString("audio_url", audioUrl);
        }

        IUiListener listener2 = listener;
        if(listener==null){
            listener2 = new IUiListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            };
        }
        Tencent tencent=Tencent.createInstance(activity.getResources().getString(R.string.qq_key),BaseApplication.getContext());
        tencent.shareToQzone(activity,params,listener2);
    }

}
