/*
 * Hosts a web management page in a full-screen WebView and exposes native features to its
 * JavaScript through a bridge. Bridge handlers keep the page's callback in a field, then start
 * image pickers, compression and cloud uploads, order creation, downloads or shares to social
 * apps. Replies reach the page later, from activity results, upload callbacks or share SDK
 * listeners. A nested chrome client handles page titles, full-screen video, alerts and file
 * inputs. A nested page listener clears cached login data after a user switch.
 */
package com.zenvolio.core.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.websocket.utils.StringUtils;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.WeiboShareUtils;
import com.zenvolio.core.order.OrderManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives Weibo share results through IWeiboHandler.Response, which onNewIntent passes in
 * and onResponse reports to the page.
 */
public class ManagePlatformActivity extends AppBarActivity implements IWeiboHandler.Response {
    /**
     * Start address of the page; onCreate sets it, and onPageFinished loads it again after
     * clearing stale user data.
     */
    private String url;
    /**
     * Bridge-enabled WebView found in onCreate; finish destroys it after a delay and sets it to
     * null.
     */
    private MyBridgeWebView webView;
    /**
     * Latest document title reported by the chrome client.
     */
    private String title;
    /**
     * Page callback from the most recent chooseImages request; onActivityResult answers it for
     * request codes 100 and 101. A newer request replaces it.
     */
    private CallBackInterface chooseImagesCallBack;
    /**
     * Page callback from the most recent uploadImage request, answered by the upload success and
     * failure paths.
     */
    private CallBackInterface uploadImageCallBack;
    /**
     * Page callback from the most recent shareUrl request; the WeChat callback and the Weibo
     * response both report success to it.
     */
    private CallBackInterface shareCallBack;
    /**
     * Pending callback from the older file-input hooks, answered and cleared in onActivityResult
     * under request code 1.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered and cleared in onActivityResult under
     * request code 2.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    //视频全屏播放相关的
    private View customView;
    /**
     * Holds the full-screen video view while it replaces the WebView on screen.
     */
    private FrameLayout customViewContainer;
    /**
     * Callback of the current full-screen view; onHideCustomView calls it to tell the WebView the
     * view was closed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Registered with the WeChat share singleton in onCreate and removed in onDestroy, so the
     * singleton does not keep this activity after it is gone.
     */
    private WeixinShareUtils.Callback wechatCallback = new WeixinShareUtils.Callback() {

        @Override
        public void onSuccess() {
            // Reports {"ret":0} to whichever page callback the last shareUrl request stored.
            handleShareSuccessful(shareCallBack);
        }

        // A failed WeChat share sends the page no reply.
        @Override
        public void onFailure() {

        }
    };
    private WeiboShareUtils weiboShareUtil;
    private boolean isHiddenRightIcon;

    /**
     * Older WebView versions call this through the openFileChooser hooks; the stored callback
     * waits for request code 1 in onActivityResult.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Request code 1 routes the picked image back to mUploadMessage.
        startActivityForResult(Intent.createChooser(i, "图片选择"), 1);
    }

    /**
     * Android 5.0 and later call this through onShowFileChooser; the result comes back under
     * request code 2.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // Request code 2 routes the result back to mUploadMessageForAndroid5.
        startActivityForResult(chooserIntent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the transparent status bar is chosen before the base class
        // sets up the window.
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_manage_platform);

        // Fixed start page; the Weibo check below compares against this value.
        url = "https://manage.example/mobile/dist/#/";
        isHiddenRightIcon = true;

        // The spinner stays up until onPageFinished dismisses it.
        showProgress();
        // On API 19 and later, the topCovering view is resized to the status bar height so page
        // content is not drawn under the status bar.
        if(Build.VERSION.SDK_INT>=19) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            View topCovering = findViewById(R.id.topCovering);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) topCovering.getLayoutParams();
            p.height = statusBarHeight;
            topCovering.setLayoutParams(p);
        }


        //初始化微信分享相关的工具
        WeixinShareUtils.getInstance().setCallback(wechatCallback);
        // Weibo results are delivered later through onNewIntent, which uses this same singleton's
        // share API.
        weiboShareUtil = WeiboShareUtils.getInstance();

        // The right icon closes the page through onAppBarRightClick.
        setAppBarRightIcon(R.drawable.h5_close);
        // The activity closes right away only when it was started with the Weibo SDK request
        // action and url is empty; otherwise the WebView is set up.
        if (!StringUtils.isEmpty(getIntent().getAction()) &&
                "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(getIntent().getAction())
                && StringUtils.isEmpty(url)) {
            //如果是微博分享回调，且url为空，直接关闭此页面
            finish();
        } else {
            // Left icon and text are hidden, and back navigation goes through back(), which uses
            // the WebView's history first.
            setAppBarLeftIconVisible(false);
            setAppBarLeftTextVisible(false);
            getAppBar().setClickable(false);
            customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

            webView = (MyBridgeWebView) findViewById(R.id.webView);
            // JavaScript and DOM storage are required: the bridge runs in JavaScript, and
            // onPageFinished deletes an entry from localStorage.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);//访问网络插件
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.getSettings().setSupportZoom(true);//支持缩放
            // Passwords and form data are not stored by the WebView.
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setSaveFormData(false);

            // 设置出现缩放工具
            webView.getSettings().setBuiltInZoomControls(true);

            //支持js脚本使用window.open方法
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            //支持 iframe 多窗口
            webView.getSettings().setSupportMultipleWindows(true);

            //设置允许文件访问
            webView.getSettings().setAllowFileAccess(true);

            // The default handler gets bridge messages that match no handler registered in
            // registerHandlers.
            webView.setDefaultHandler(new DefaultHandler());
            // The listener receives page events; onPageFinished dismisses the spinner and clears
            // stale user data.
            webView.setListener(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.loadUrl(url);
            // After 500 ms the WebView is laid out and redrawn again; the isFinishing check skips
            // this if the activity is already closing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    webView.requestLayout();
                    webView.invalidate();
                }
            }, 500);

            // Handlers are registered after loadUrl; the page can call them once the bridge is
            // ready.
            registerHandlers();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A Weibo share result comes back as a new intent; the SDK decodes it and calls onResponse
        // on this activity.
        WeiboShareUtils.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The close icon skips the WebView history and closes the page at once.
        finish();
    }

    private void registerHandlers() {
        // registerStartMap and registerPreviewImg add handlers defined by MyBridgeWebView; the
        // rest are defined here.
        webView.registerStartMap(this);
        // Expects JSON like {"joinId":"42"}; without a non-empty joinId it does nothing. Any
        // parsing error is caught and printed.
        webView.registerHandler("createOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        String joinId = new JSONObject(data).optString("joinId");
                        if (!TextUtils.isEmpty(joinId)) {
                            // The order screen class comes from OrderManager; type 10 asks it to
                            // create an event order for joinId 42, with remark "赛事".
                            Intent it = new Intent(ManagePlatformActivity.this, OrderManager.getClazz());
                            String ARG_KEYS = "keys";
                            String ARG_TYPE = "type";
                            String ARG_REMARK = "remark";
                            it.putExtra(ARG_KEYS, joinId);//订单关联的sid
                            it.putExtra(ARG_TYPE, 10);//type为10的时候，创建赛事订单
                            it.putExtra(ARG_REMARK, "赛事");
                            // Request code 112 has no branch in onActivityResult, so the result of
                            // the order screen is not sent back to the page.
                            startActivityForResult(it, 112);
                        }
                        LogUtils.e("GameDetailActivity", data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerPreviewImg(this);
        // Expects {"url":...} and passes it to the system with ACTION_VIEW, so another app such as
        // a browser handles the download.
        webView.registerHandler("download", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    String apkUrl = new JSONObject(data).optString("url");
                    openWebPage(apkUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Stores the page callback; onActivityResult replies later with {"success":1 or
        // 0,"localIds":[paths]}.
        webView.registerHandler("chooseImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("H5Activity", data);
                chooseImagesCallBack = function;
                try {
                    // A missing maxImages gives 0, and any value other than 1, including 0, opens
                    // the multi-image picker.
                    int maxImages = new JSONObject(data).optInt("maxImages");
                    selectImages(maxImages);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Expects {"localId":path,"isShowProgressTips":n}; the reply goes to uploadImageCallBack
        // when the upload ends.
        webView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("H5Activity", data);
                uploadImageCallBack = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a value of exactly 1 forwards upload progress to the page; a missing
                    // key gives 0.
                    int isShowProgressTips = jsonObject.optInt("isShowProgressTips");
                    String localId = jsonObject.optString("localId");
                    uploadImage(isShowProgressTips, localId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Expects title, desc, link, imgUrl and target. Each target picks a channel; an unknown
        // target shares nothing and sends no reply.
        webView.registerHandler("shareUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("H5Activity", data);
                // Only the WeChat and Weibo channels reply through this stored field; the QQ
                // listeners reply to the function passed here.
                shareCallBack = function;
                try {
                    JSONObject jsonParams = new JSONObject(data);
                    final String title = jsonParams.optString("title");
                    final String desc = jsonParams.optString("desc");
                    final String link = jsonParams.optString("link");
                    final String imgUrl = jsonParams.optString("imgUrl");
                    String target = jsonParams.optString("target");
                    // The same JSON is also read into OperateShareMsg, which the in-app chat
                    // target forwards as a whole.
                    final OperateShareMsg operateShareMsg = MyGsonUtils.gson.fromJson(data, OperateShareMsg.class);
                    // In-app feed target: the feed publish screen opens with the text prefilled,
                    // unless the app's feature config blocks feed sharing.
                    if ("fingertimeline".equals(target)) {
                        if (FunctionConfig.isForbiddenFeedShare(getBindIid())) {
                            BaseUtils.showToast(ManagePlatformActivity.this, "当前版本不支持此功能");
                        } else {
                            Intent it = new Intent(ManagePlatformActivity.this, FeedPublishActivity.class);
                            it.putExtra("from", "from_web_share");
                            // With title "T", link "L" and desc "D", the text is "TL\nD": title
                            // and link are joined directly, then a newline and the description.
                            it.putExtra("text", title + link + "\n" + desc);
                            it.putExtra("imageUrl", imgUrl);
                            startActivity(it);
                        }
                    } else if ("wxtimeline".equals(target)) {
                        if (!TextUtils.isEmpty(imgUrl)) {
                            showProgress();
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(Object... params) {
                                    // Runs off the main thread because it loads the image from the
                                    // network.
                                    return ImageBmUtils.getBitmap(imgUrl);
                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        // Fallback thumbnail: the full drawable is decoded, scaled
                                        // to 50x50 dp, then recycled, because only the scaled copy
                                        // is shared.
                                        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
                                                R.drawable.ic_square);
                                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap1,
                                                DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                                        // Recycling is done after createScaledBitmap, because the
                                        // copy is made from this bitmap.
                                        bitmap1.recycle();
                                        WeixinShareUtils.getInstance().share(link, title, desc, thumbBmp, 1);
                                        dismissProgress();
                                    } else {
                                        dismissProgress();
                                        WeixinShareUtils.getInstance().share(link, title, desc, bitmap, 1);
                                        super.onPostExecute(bitmap);
                                    }
                                }
                            });
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_square);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,
                                    DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            bitmap.recycle();
                            WeixinShareUtils.getInstance().share(link, title, desc, thumbBmp, 1);
                        }
                    } else if ("wechat".equals(target)) {
                        if (!TextUtils.isEmpty(imgUrl)) {
                            showProgress();
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(Object... params) {
                                    return ImageBmUtils.getBitmap(imgUrl);
                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        bitmap = BitmapFactory.decodeResource(getResources(),
                                                R.drawable.ic_square);
                                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,
                                                DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                                        bitmap.recycle();
                                        WeixinShareUtils.getInstance().share(link, title, desc, thumbBmp, 0);
                                        dismissProgress();
                                    } else {
                                        dismissProgress();
                                        WeixinShareUtils.getInstance().share(link, title, desc, bitmap, 0);
                                    }
                                    // Runs for both branches here, after the share has been
                                    // started.
                                    super.onPostExecute(bitmap);
                                }
                            });
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_square);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,
                                    DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            bitmap.recycle();
                            WeixinShareUtils.getInstance().share(link, title, desc, thumbBmp, 0);
                        }

                    } else if ("weibo".equals(target)) {
                        if (!FunctionConfig.isSupportWeiboShare()) {
                            BaseUtils.showToast(ManagePlatformActivity.this, "不支持微博分享");
                        } else {
                            if (!TextUtils.isEmpty(imgUrl)) {
                                showProgress();
                                BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                                    @Override
                                    protected Bitmap doInBackground(Object... params) {
                                        return ImageBmUtils.getBitmap(imgUrl);
                                    }

                                    @Override
                                    protected void onPostExecute(Bitmap bitmap) {
                                        if (bitmap == null) {
                                            bitmap = BitmapFactory.decodeResource(getResources(),
                                                    R.drawable.ic_square);
                                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50),
                                                    DeviceUtils.dip2px(50), true);
                                            bitmap.recycle();
                                            // Weibo's share takes the link last and needs the
                                            // activity as context.
                                            weiboShareUtil.share(ManagePlatformActivity.this, title, desc, thumbBmp, link);
                                            dismissProgress();
                                        } else {
                                            dismissProgress();
                                            weiboShareUtil.share(ManagePlatformActivity.this, title, desc, bitmap, link);
                                        }
                                        super.onPostExecute(bitmap);
                                    }
                                });
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.ic_square);
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,
                                        DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                                bitmap.recycle();
                                weiboShareUtil.share(ManagePlatformActivity.this, title, desc, thumbBmp, link);
                            }

                        }
                    } else if ("finger".equals(target)) {
                        Intent it = new Intent(ManagePlatformActivity.this, ConversationChooseActivity.class);
                        it.putExtra("type", 5);
                        it.putExtra("obj", MyGsonUtils.toJson(operateShareMsg));
                        startActivity(it);
                    } else if ("mqq".equals(target)) {
                        if (!FunctionConfig.isSupportQQShare()) {
                            BaseUtils.showToast(ManagePlatformActivity.this, "不支持QQ分享");
                        } else {
                            QQShareUtils.shareToQQ(ManagePlatformActivity.this, link, title, imgUrl,
                                    null, desc, new IUiListener() {
                                        @Override
                                        public void onComplete(Object o) {
                                            handleShareSuccessful(function);
                                        }

                                        @Override
                                        public void onError(UiError uiError) {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        }

                    } else if ("qzone".equals(target)) {
                        if (!FunctionConfig.isSupportQQShare()) {
                            BaseUtils.showToast(ManagePlatformActivity.this, "不支持qzone分享");
                        } else {
                            QQShareUtils.shareToQZone(ManagePlatformActivity.this, link, title, imgUrl,
                                    null, desc, new IUiListener() {
                                        @Override
                                        public void onComplete(Object o) {
                                            handleShareSuccessful(function);
                                        }

                                        @Override
                                        public void onError(UiError uiError) {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 其实就是发送的隐式调用
     *
     * @param url
     */
    private void openWebPage(String url) {
        // Any app that handles ACTION_VIEW for this URI may open it; the app chooser appears if
        // several do.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            if (baseResponse.errCode == 0) {
                handleShareSuccessful(shareCallBack);
            }
        }
    }

    /**
     * Common success reply for all share channels: {"ret":0}. A null callback is skipped, for
     * example when a share result arrives but no shareUrl request stored a callback.
     */
    private void handleShareSuccessful(CallBackInterface function) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(jsonObject.toString());
        }
    }

    /**
     * Overload of the base class showProgress(); this one does not show a native spinner but calls
     * the page's vc.showProgressTips handler, which draws the progress itself.
     */
    private void showProgress(long total, long current) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Example: 40960 of 102400 bytes sent gives {"total":102400,"received":40960}.
            jsonParams.put("total", total);
            jsonParams.put("received", current);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply from the page is ignored.
        webView.callHandler("vc.showProgressTips", jsonParams.toString(),
                new CallBackInterface() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
    }

    /**
     * Request code 100 means one image and 101 means several; onActivityResult uses these codes to
     * pick the result extra to read.
     */
    private void selectImages(int maxSelectCount) {
        if (maxSelectCount == 1) {
            BaseUtils.selectSingleImage(this, 100);
        } else {
            BaseUtils.selectMultiImage(this, maxSelectCount, 101);
        }
    }

    /**
     * The image is compressed first, then uploaded; the result reaches the page through
     * uploadImageCallBack.
     */
    private void uploadImage(final int isShowProgressTips, String localId) {
        final String[] paths = {localId};
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] outPaths, String[] paths) {
                LogUtils.e("H5Activity", "compress image success");
                // Compression ends asynchronously, so the upload is skipped if the activity is
                // already closing.
                if (isFinishing()) {
                    LogUtils.e("H5Activity", "activity is finishing");
                    return;
                }
                // Only the first path is used, since a single localId was passed in.
                _uploadImage(isShowProgressTips, paths[0], outPaths[0]);
            }
        });
    }

    /**
     * Uploads the compressed copy and keeps originalPath so the remote URL can be linked to the
     * file the user picked.
     */
    private void _uploadImage(final int isShowProgress, final String originalPath, final String compressPath) {

        // The object key is built from the current role's id by generateUniqueKey.
        OSSAsyncTask task = OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, compressPath,
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String
                            compressPath, String remoteUrl) {

                        //删除压缩图片
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);
                        //记录关系
                        setupServerUrlLocalPathRelationshipAsync(remoteUrl, originalPath);
                        JSONObject jsonParams = new JSONObject();
                        try {
                            // Success reply: {"success":1,"picUrl":remoteUrl}.
                            jsonParams.put("success", 1);
                            jsonParams.put("picUrl", remoteUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        uploadImageCallBack.onCallBack(jsonParams.toString());
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException
                            clientException, ServiceException serviceException) {
                        //删除压缩图片
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);
                        // A cancelled upload, such as one cancelled with the activity, sends no
                        // reply; other failures reply with success 0.
                        if (!isCancelled) {
                            handleUploadImageFailure();
                        }

                    }

                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long current, long total) {
                        // Progress is forwarded only when the page asked for it with
                        // isShowProgressTips 1.
                        if (isShowProgress == 1) {
                            showProgress(total, current);
                        }
                    }
                });
        //将他放在Activity管控中
        cancelTaskOnDestroy(task);
    }

    /**
     * Failure reply to the page: {"success":0,"picUrl":""}.
     */
    private void handleUploadImageFailure() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("success", 0);
            jsonParams.put("picUrl", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadImageCallBack.onCallBack(jsonParams.toString());
    }

    /**
     * Stores the link between the remote URL and the local path in the database on a background
     * thread, so the main thread is not blocked.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);

                return null;
            }
        });
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    /**
     * Goes back through the WebView's own history first; the activity closes only when there is no
     * earlier page.
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Runs super.finish first, then tears down the WebView 500 ms later, after the close has
     * started.
     */
    @Override
    public void finish() {
        //在finish时 移除webview
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removing all views from the decor view detaches the WebView from the window
                // before destroy.
                ViewGroup view = (ViewGroup) ManagePlatformActivity.this.getWindow().getDecorView();
                if (view != null) {
                    view.removeAllViews();
                }
                // The null check keeps a second finish call from destroying the WebView twice.
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }
        }, 500);
        super.finish();
    }

    /**
     * Results for the image pickers (100, 101) and the file inputs (1, 2) are handled separately,
     * so each request answers only its own callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The single picker returns one path in a string extra, sent as a one-item localIds
            // array.
            if (requestCode == 100) {
                if (chooseImagesCallBack != null) {
                    String path = data.getStringExtra("extra_single_image_path");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("success", 1);
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(path);
                        jsonObject.put("localIds", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    chooseImagesCallBack.onCallBack(jsonObject.toString());
                }
            } else if (requestCode == 101) {
                // The multi picker returns a string array; each path is copied into localIds in
                // order.
                String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("success", 1);
                    JSONArray jsonArray = new JSONArray();
                    for (String path : paths) {
                        jsonArray.put(path);
                    }
                    jsonObject.put("localIds", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chooseImagesCallBack.onCallBack(jsonObject.toString());
            }
        } else {
            // A cancelled or failed pick for either picker replies {"success":0,"localIds":[]}.
            if (requestCode == 100 || requestCode == 101) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("success", 0);
                    JSONArray jsonArray = new JSONArray();
                    jsonObject.put("localIds", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chooseImagesCallBack.onCallBack(jsonObject.toString());
            }
        }
        // A missing or cancelled result is passed as null, and the callback is cleared so the next
        // file input starts fresh.
        if (requestCode == 1) {
            if (null == mUploadMessage)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // 这里要将选择的图片传给mUploadMessage
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 2) {
            if (null == mUploadMessageForAndroid5)
                return;
            // The newer callback gets an empty array on cancel and a one-item array on success; a
            // result must be delivered here, because onShowFileChooser returned true.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * Page events from the bridge WebView; only the finished page event does any work.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isLoad) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismisses the spinner shown in onCreate or before a thumbnail download.
            dismissProgress();

            // BaseApplication.changeUser marks a user switch; the flag is cleared first, so the
            // reload below does not clear data again when its own page finishes.
            if (BaseApplication.changeUser) {
                BaseApplication.changeUser = false;
                // Removes the cached appInfo entry from localStorage so the page does not keep
                // data from the previous user.
                String js = "delete window.localStorage.appInfo;";
                String js_url = "javascript:(function({"
                        + " delete window.localStorage.appInfo})()";
                //sdk版本大于4.4，调用 evaluateJavascript 清空
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(js, null);
                } else {
                    webView.loadUrl(js_url);
                    //刷新本页面
                    webView.reload();
                }

                // Loads the start page again so it starts with fresh user data.
                webView.loadUrl(ManagePlatformActivity.this.url);

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

    }

    /**
     * Chrome events: title, full-screen video, alerts and file inputs for the page.
     */
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * Created on first request and reused afterwards.
         */
        private View videoProgressView;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            ManagePlatformActivity.this.title = title;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (videoProgressView == null) {
                // Inflated with no parent, since the WebView attaches the view where it needs it.
                videoProgressView = layoutInflater.inflate(R.layout.layout_video_progress, null);
            }
            return videoProgressView;
        }

        /**
         * Only one full-screen view is shown at a time.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            // The WebView is hidden while the video container is visible, so the two do not
            // overlap.
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (customView == null)
                return;
            webView.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customViewCallback.onCustomViewHidden();
            customView = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);

            // 禁止响应按back键的事件
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_launcher);

            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();// 因为没有绑定事件，需要强制确认,否则页面会变黑显示不了内容。
            return true;
        }

        //旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }



        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        /**
         * File inputs on Android 5.0 and later; returning true means the app will answer the
         * callback, which onActivityResult does under request code 2.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(uploadMsg);
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity's callback from the WeChat share singleton before the activity is
        // destroyed.
        WeixinShareUtils.getInstance().setCallback(null);
        super.onDestroy();
    }
}
