/*
 * Wraps the WeChat open SDK for login authorization, payment, and sharing of links, music, single
 * images and batches of downloaded images. A process-wide singleton lazily creates one IWXAPI, and
 * every send path first calls isWXAppInstalled, which guarantees the API object exists before
 * sendReq is used. Share and pay callbacks are stored here so other code can report SDK results
 * through the getters, while this class invokes the stored ones only when WeChat is not installed.
 * Multi-image sharing downloads each URL on a worker thread into numbered files in the external
 * cache, then starts WeChat's share screen directly.
 */
package com.zenvolio.core.openapi.wechat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信分享类
 */
public class WeixinShareUtils {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Prefix of the cached image file names; createStableImageFile appends the counter and ".jpg".
     */
    public static String IMAGE_NAME = "iv_share_";

    public static int i = 0;

    private static WeixinShareUtils sInstance;

    /**
     * Created lazily by authToWx or isWXAppInstalled with the app key from
     * BaseUtils.getWeixinAppkey, then kept for the life of the singleton.
     */
    private IWXAPI iwxapi; //微信，朋友圈API
    private Callback callback;
    private PayCallback payCallback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setPayCallBack(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }


    private WeixinShareUtils() {
    }

    public static synchronized WeixinShareUtils getInstance() {
        if (sInstance == null) {
            sInstance = new WeixinShareUtils();
        }
        return sInstance;
    }

    /**
     * 微信授权登陆
     */
    public void authToWx() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), BaseUtils.getWeixinAppkey(BaseApplication.getContext()));
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // This overload always sends the fixed state "finger_login"; authToWx(String) lets the
        // caller choose another state.
        req.state = "finger_login";
        iwxapi.sendReq(req);
    }

    /**
     * 微信授权登陆
     * @param behavior 授权请求的state
     */
    public void authToWx(String behavior) {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), BaseUtils.getWeixinAppkey(BaseApplication.getContext()));
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes the OAuth state back in its auth response, which lets the receiver tell
        // login flows apart.
        req.state = behavior;
        iwxapi.sendReq(req);
    }

    /**
     * @param payReq 调起微信支付
     */
    public void sendPay(PayReq payReq){
        if (isWXAppInstalled()) {
            try {
                // registerApp is called before every payment request, with the same app key used
                // to create the API. Any exception from either call is caught and dropped, and
                // payCallback is not told.
                iwxapi.registerApp(BaseUtils.getWeixinAppkey(BaseApplication.getContext()));
                iwxapi.sendReq(payReq);
            } catch (Exception e) {
            }
        } else {
            if (payCallback != null) {
                // -1 is the only code this class sends, and it sends it only when WeChat is not
                // installed.
                payCallback.call(-1);
            }
            BaseUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.is_no_weixin));
        }
    }


    /**
     * @param pageUrl 页面地址
     * @param title 标题
     * @param desc 描述
     * @param thumbImage 普通分享分享的图片
     * @param shareFlag 分享目标（朋友圈或微信好友）
     */
    public void share(String pageUrl,String title, String desc, Bitmap thumbImage,int shareFlag){
        share(pageUrl, title, desc, thumbImage, shareFlag, null);
    }


    /**
     * @param pageUrl 页面地址
     * @param title 标题
     * @param desc 描述
     * @param thumbImage 普通分享分享的图片
     * @param shareFlag 分享目标（朋友圈或微信好友）
     * @param audioUrl 分享音乐链接地址
     */
    public void share(String pageUrl, String title, String desc, Bitmap thumbImage, int shareFlag, String audioUrl) {
        if (isWXAppInstalled()) {
            // Exceptions anywhere in building or sending the message are caught and ignored, so
            // neither a toast nor the callback follows.
            try {
                WXMediaMessage msg = new WXMediaMessage();
                // A null thumbnail just leaves thumbData unset. compressBitmapToByteArray may
                // itself return null when the image cannot get under 32 KB.
                if (null != thumbImage) {
                    msg.thumbData = compressBitmapToByteArray(thumbImage);//微信分享图片尺寸不能过大
                }
                // Without audio, the link is shared as a web page. With audio, pageUrl becomes the
                // music page and audioUrl the stream URL.
                if(TextUtils.isEmpty(audioUrl)){
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = pageUrl;
                    msg.mediaObject = webpage;
                }else{
                    WXMusicObject music = new WXMusicObject();
                    music.musicUrl = pageUrl;
                    music.musicDataUrl =audioUrl;
                    msg.mediaObject = music;
                }
                msg.description = desc;
                if (!TextUtils.isEmpty(title)) {
                    msg.title = title;
                } else {
                    msg.title = "暂无描述";
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                if(TextUtils.isEmpty(audioUrl)){
                    req.transaction = createTransaction("img");
                }else{
                    req.transaction = createTransaction("music");
                }
                req.message =msg;
                // A shareFlag of 0 sends to a chat session; any other value, for example 1, posts
                // to the timeline.
                req.scene = shareFlag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                iwxapi.sendReq(req);
            } catch (Exception e){

            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
            BaseUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.is_no_weixin));
        }
    }

    /**
     * 图片转字节数组
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Uses a fixed JPEG quality of 40 with no size limit, unlike compressBitmapToByteArray.
        // The bytes are already in the stream after compress, so recycling the bitmap afterwards
        // does not lose the data.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch ( Exception e){
            e.printStackTrace();
        }
        LogUtils.d("WeixinShareUtils","bitmapToByteArray  length "+result.length);
        return result;
    }

    /**
     * 判断WX的APP是否安装
     *
     * @return 是否安装WX
     */
    public boolean isWXAppInstalled() {
        // Creates the API on first use, which is why sendPay and the share methods call this
        // before touching iwxapi.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), BaseUtils.getWeixinAppkey(BaseApplication.getContext()));
        }
        return iwxapi.isWXAppInstalled();
    }

    /**
     * 获取唯一的分享id
     *
     * @param type 类型，用于区分类型
     */
    private String createTransaction(String type) {
        // With type "img" and a clock reading of 1234 ms this yields "img1234"; a null type gives
        // just the millisecond value.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //对图片进行压缩，质量降到0时返回null
    private byte[] compressBitmapToByteArray(Bitmap bitmap) {
        // Starts at quality 60 and lowers it by 10 while the output exceeds 32 KB (32768 bytes),
        // so it tries 60, 50, 40, 30, 20 and 10. If 10 is still too large, the next step reaches 0
        // and null is returned.
        int quality = 60;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024f > 32) {  //压缩到32KB以内
            // Without reset, each attempt would append to the last, and the size check could never
            // pass.
            baos.reset();//重置baos即清空baos
            quality -= 10;
            if (quality == 0) {
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//按quality压缩，把压缩后的数据存放到baos中
        }
        return baos.toByteArray();//转换为数组
    }

    /**
     * 分享图片到微信
     *
     * @param thumbImage    缩略图，大小不能太大
     * @param bigImage  要分享的大图
     * @param shareFlag  分享目标
     */
    public void shareImage(Bitmap thumbImage,Bitmap bigImage, int shareFlag) {
        if (isWXAppInstalled()) {
            // 初始化一个WXImageObject对象
            WXImageObject imgObj = new WXImageObject();
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // Both bitmaps must be non-null. Each is recycled right after it is encoded, so
            // callers must not use them after this call.
            imgObj.imageData = bitmapToByteArray(bigImage, false);
            bigImage.recycle();
            msg.thumbData = compressBitmapToByteArray(thumbImage);//微信分享图片尺寸不能过大
            thumbImage.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("img");
            req.message = msg;
            req.scene = shareFlag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            iwxapi.sendReq(req);
        } else {
            if (callback != null) {
                callback.onFailure();
            }
            BaseUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.is_no_weixin));
        }
    }

    /**
     * 分享多张照片到微信
     *
     * @param flag  分享目标（朋友圈或微信好友）
     * @param mContext 页面上下文
     * @param stringItem 图片地址
     * @param title 标题
     * @param callback 图片分享回调
     */
    public void shareImages(final int  flag, final SuperActivity mContext, final String[] stringItem, final String title, final Callback callback) {
        // Unlike the other share paths, a missing WeChat only shows the toast here; the callback
        // argument is not invoked.
        if (!isWXAppInstalled()) {
            BaseUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.is_no_weixin));
            return;
        }

        // Downloads run on a new thread because saveImageToSdCard does blocking network and file
        // I/O. The Intent is then built and started back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    List<File> files = new ArrayList<>();
                    // Files are fetched one at a time in array order, so the URIs keep the order
                    // of stringItem; a failed download yields a null entry.
                    for (int i = 0; i < stringItem.length; i++) {
                        File file = saveImageToSdCard(mContext, stringItem[i]);
                        files.add(file);
                    }

                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    for (File f : files) {
                        imageUris.add(Uri.fromFile(f));
                    }
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            ComponentName comp;
                            // A flag of 0 targets WeChat's friend share screen and any other value
                            // its timeline screen, each addressed by an explicit component name.
                            if (flag == 0) {
                                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            } else {
                                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            }
                            intent.setComponent(comp);
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("Kdescription", title);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            BaseApplication.getContext().startActivity(intent);
                        }
                    });
                    // onSuccess runs on the worker thread right after the UI work is posted, so
                    // the share screen may not have opened yet; onFailure likewise runs on the
                    // worker thread.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("WeixinShareUtils", e.getMessage());
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            }
        }).start();
    }

    /**
    * 下载图片并存储到外部缓存目录，失败时返回null
    */
    public static final File saveImageToSdCard(Context context, String imagePath ) {
        // Any failure in creating the file, connecting, decoding or writing leaves result false,
        // and the method then returns null instead of the file.
        boolean result = false;
        FileOutputStream fos = null;
        File file = null;
        try {
            // The counter advances before the download, so a failed download still uses up a
            // number.
            file = createStableImageFile(context);

            URL url = new URL(imagePath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = connection.getInputStream();

            // The download is decoded to a Bitmap and re-encoded as lossless PNG at quality 100,
            // whatever the source format.
            Bitmap bm = BitmapFactory.decodeStream(inputStream);
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);    // 将Bitmap对象写入本地文件
            fos.flush();
            fos.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result) {
            file = null;
        }
        return file;
    }

    public static File createStableImageFile(final Context context) throws IOException {
        // The static counter is incremented before use. For example, the first call in a process
        // yields iv_share_1.jpg in the external cache directory and the next yields
        // iv_share_2.jpg.
        i++;
        String imageFileName = IMAGE_NAME + i + ".jpg";
        File storageDir = context.getExternalCacheDir();
        return new File(storageDir, imageFileName);

    }
}
