/*
 * Hosts a WebView with a JavaScript bridge. It loads the URL from the launching intent and lets
 * the page call native handlers by name, for orders, downloads, picking and uploading images, and
 * sharing. Handlers that answer later keep the page's CallBackInterface in a field.
 * onActivityResult, the OSS upload callbacks, wechatCallback and onResponse later send small JSON
 * replies through those fields. The inner MyWebChromeClient puts page titles in the app bar, swaps
 * the WebView for full-screen custom views and sends HTML file inputs to a system chooser whose
 * result returns through onActivityResult. Back navigation walks the WebView history before
 * finishing.
 */
package com.zenvolio.core.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonCard;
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
import com.zenvolio.core.util.share.ShareDialogManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Activity extends AppBarActivity implements IWeiboHandler.Response {

    /**
     * Hosts the full-screen view passed to onShowCustomView; it is made visible only while such a
     * view is shown.
     */
    private FrameLayout customViewContainer;
    private MyBridgeWebView webView;
    /**
     * Non-null exactly while a custom view is shown; onShowCustomView uses it to refuse a second
     * view and onHideCustomView uses it to know there is something to remove.
     */
    private View customView;
    /**
     * Callback that arrived with the current custom view; onHideCustomView calls it so the WebView
     * knows the view has been taken down.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Last title reported by the page through onReceivedTitle; onAppBarRightClick uses it as the
     * share card title.
     */
    private String title;
    /**
     * Initial URL from the intent; it also becomes the share card description and the fallback
     * share link when the WebView reports no URL.
     */
    private String url;
    private boolean isHiddenRightIcon;
    private WeiboShareUtils weiboShareUtil;
    /**
     * Reply channel of the last chooseImages call; onActivityResult answers through it for request
     * codes 100 and 101 and never clears it.
     */
    private CallBackInterface chooseImagesCallBack;
    /**
     * Reply channel of the last uploadImage call; the OSS success and failure paths answer through
     * it.
     */
    private CallBackInterface uploadImageCallBack;
    /**
     * Reply channel of the last shareUrl call, used by the results that come back later from
     * Weixin (wechatCallback) and Weibo (onResponse).
     */
    private CallBackInterface shareCallBack;

    /**
     * Pending file-input callback from the openFileChooser path; onActivityResult fills it for
     * request code 1 and then clears it.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending file-input callback from onShowFileChooser; onActivityResult fills it for request
     * code 2 and then clears it.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Stores the callback, then opens a chooser for openable images. The result returns through
     * onActivityResult with request code 1, which hands the picked Uri, or null on cancel, to the
     * stored callback.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "图片选择"), 1);
    }

    /**
     * Same as openFileChooserImpl, but uses request code 2. The result is delivered as a
     * one-element array, or an empty array when nothing was picked.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_h5);

        // A missing "url" extra gives null here; only the Weibo-return check below and the app bar
        // icon test look at it.
        url = getIntent().getStringExtra("url");
        isHiddenRightIcon = getIntent().getBooleanExtra("is_hidden_right_icon", false);

        // Registers wechatCallback on the shared Weixin helper so share results reach this
        // activity; onDestroy sets it back to null.
        WeixinShareUtils.getInstance().setCallback(wechatCallback);
        weiboShareUtil = WeiboShareUtils.getInstance();
        //如果是从微博SDK分享回来，如果传过来的url为空，则关闭此Activity
        if (!StringUtils.isEmpty(getIntent().getAction()) &&
                "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(getIntent().getAction())
                && StringUtils.isEmpty(url)) {
            finish();
        } else {
            // Everything in this branch, including handler registration, runs only when the
            // activity is not closing at once.
            customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
            webView = (MyBridgeWebView) findViewById(R.id.webView);
            // JavaScript must be on for the bridge handlers; DOM storage, zoom, script-opened
            // windows, multiple windows and file access are also enabled for the hosted pages.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.setDefaultHandler(new DefaultHandler());
            // MyWebViewClient is told when pages finish loading, which toggles the close button
            // and the title padding.
            webView.setListener(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.loadUrl(url);

            // The more icon is shown only when the intent did not ask to hide it and a URL was
            // given; tapping it runs onAppBarRightClick.
            if (!isHiddenRightIcon) {
                if (!TextUtils.isEmpty(url))
                    setAppBarRightIcon(R.drawable.appbar_more_selector);
            }

            //延迟500ms对webview重新布局
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the relayout once the activity is finishing, because finish() later
                    // destroys the WebView and sets it to null.
                    if (!isFinishing()) {
                        webView.requestLayout();
                        webView.invalidate();
                    }
                }
            }, 500);

            // Handlers are registered after loadUrl; the page can call them only once this method
            // has run.
            registerHandlers();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo SDK sends its share result back as a new intent to this activity;
        // handleWeiboResponse reads it and calls onResponse with this activity as the handler.
        WeiboShareUtils.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Asks the bridge for the page's first image URL and builds the share card in the
        // callback. An empty image URL falls back to a fixed default picture and an empty title to
        // fixed text. The click JSON carries aid 2 and p set to the current WebView URL, or to the
        // initial url when the WebView reports none, for example before any page has loaded.
        webView.flushFirstImg(new BridgeWebView.FirstImgListener() {
            @Override
            public void firstImgBack(String imUrl) {
                CommonCard card = new CommonCard();
                card.setCardType(0);
                card.setCardTitle(TextUtils.isEmpty(title) ? "网页链接" : title);
                card.setCardImage(TextUtils.isEmpty(imUrl) ? "http://img.example/default/lianjie.png" : imUrl);
                card.setCardDescr(url);
                JSONObject click = new JSONObject();
                String shareUrl = webView.getUrl();
                if (TextUtils.isEmpty(shareUrl)) {
                    shareUrl = url;
                }
                try {
                    click.put("aid", 2);
                    click.put("p", shareUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                card.setCardClick(click.toString());

                ShareDialogManager.getShareDialog().show(H5Activity.this, card);
            }
        });
    }

    /**
     * Binds bridge handler names to native code; registerStartMap and registerPreviewImg add
     * further handlers that receive this activity. Each handler gets the page's data string and a
     * callback for replying.
     */
    private void registerHandlers() {
        webView.registerStartMap(this);
        // Needs JSON data with a non-empty joinId. It then opens the order activity from
        // OrderManager.getClazz() with keys set to joinId, type 10 and a fixed remark, for request
        // code 112. Empty data or a missing joinId opens nothing. Any exception is caught and
        // printed, and the page gets no reply.
        webView.registerHandler("createOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject object = new JSONObject(data);
                        String joinId = object.optString("joinId");
                        if (!TextUtils.isEmpty(joinId)) {
                            Intent it = new Intent(H5Activity.this, OrderManager.getClazz());
                            final String ARG_KEYS = "keys";
                            final String ARG_TYPE = "type";
                            final String ARG_REMARK = "remark";
                            it.putExtra(ARG_KEYS, joinId);
                            it.putExtra(ARG_TYPE, 10);
                            it.putExtra(ARG_REMARK, "赛事");
                            startActivityForResult(it, 112);
                        }
                        LogUtils.e("GameDetailActivity", data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Passes the raw data string to the application's callBackApp with 2 as its first
        // argument; nothing is sent back to the page.
        webView.registerHandler("createInsOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("createOrder", "data" + data);
                 ((BaseApplication)getApplication()).callBackApp(2, H5Activity.this, data);
            }
        });
        webView.registerPreviewImg(this);
        // Expects {"url": ...} and hands that URL to openWebPage, which lets the system pick an
        // app to open it. Malformed JSON is printed and ignored.
        webView.registerHandler("download", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String apkUrl = object.optString("url");
                    openWebPage(apkUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Saves the reply channel before parsing, so onActivityResult can answer later. A
        // maxImages of exactly 1 opens the single-image picker. Any other value, including the 0
        // that optInt gives when the field is missing, goes to the multi-image picker with that
        // limit.
        webView.registerHandler("chooseImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("H5Activity", data);
                H5Activity.this.chooseImagesCallBack = function;
                try {
                    int maxImages = new JSONObject(data).optInt("maxImages");
                    selectImages(maxImages);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Saves the reply channel, then uploads the file at localId, a local path such as one
        // returned by chooseImages. isShowProgressTips must be 1 for progress reports to reach the
        // page.
        webView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("H5Activity", data);
                H5Activity.this.uploadImageCallBack = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int isShowProgressTips = jsonObject.optInt("isShowProgressTips");
                    String localId = jsonObject.optString("localId");
                    uploadImage(isShowProgressTips, localId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Reads title, desc, link, imgUrl and target, and also decodes the whole payload into
        // OperateShareMsg for the "finger" target. The reply channel goes into shareCallBack for
        // the Weixin and Weibo results that come back later, while the QQ listeners reply through
        // the captured function. A target that matches no branch does nothing.
        webView.registerHandler("shareUrl", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                LogUtils.e("H5Activity", data);
                H5Activity.this.shareCallBack = function;
                try {
                    JSONObject jsonParams = new JSONObject(data);
                    final String title = jsonParams.optString("title");
                    final String desc = jsonParams.optString("desc");
                    final String link = jsonParams.optString("link");
                    final String imgUrl = jsonParams.optString("imgUrl");
                    String target = jsonParams.optString("target");
                    final OperateShareMsg operateShareMsg = MyGsonUtils.gson.fromJson(data, OperateShareMsg.class);
                    // Opens the feed publisher unless feed sharing is forbidden for the bound iid.
                    // Title and link are joined with no separator, then a newline and desc: title
                    // "A", link "L", desc "d" give "AL\nd".
                    if ("fingertimeline".equals(target)) {
                        if (FunctionConfig.isForbiddenFeedShare(getBindIid())) {
                            BaseUtils.showToast(H5Activity.this, "当前版本不支持此功能");
                        } else {
                            Intent it = new Intent(H5Activity.this, FeedPublishActivity.class);
                            it.putExtra("from", "from_web_share");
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
                                    return ImageBmUtils.getBitmap(imgUrl);
                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap bitmapFromRes =
                                                BitmapFactory.decodeResource(getResources(),
                                                        R.drawable.ic_square);
                                        // The thumbnail is 50dp by 50dp, converted to pixels by
                                        // DeviceUtils.dip2px. The decoded source is recycled only
                                        // after the scaled copy exists.
                                        Bitmap thumbBmp =
                                                Bitmap.createScaledBitmap(bitmapFromRes,
                                                        DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                                        bitmapFromRes.recycle();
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
                            Bitmap bitmapFromRes =
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.ic_square);
                            Bitmap thumbBmp =
                                    Bitmap.createScaledBitmap(bitmapFromRes,
                                            DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            bitmapFromRes.recycle();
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
                                        Bitmap thumbBmp =
                                                Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50),
                                                        DeviceUtils.dip2px(50), true);
                                        bitmap.recycle();
                                        WeixinShareUtils.getInstance().share(link, title, desc, thumbBmp, 0);
                                        dismissProgress();
                                    } else {
                                        dismissProgress();
                                        WeixinShareUtils.getInstance().share(link, title, desc, bitmap, 0);
                                    }
                                    super.onPostExecute(bitmap);
                                }
                            });
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_square);
                            Bitmap thumbBmp =
                                    Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50),
                                            DeviceUtils.dip2px(50), true);
                            bitmap.recycle();
                            WeixinShareUtils.getInstance().share(link, title, desc, thumbBmp, 0);
                        }
                    } else if ("weibo".equals(target)) {
                        if (!FunctionConfig.isSupportWeiboShare()) {
                            BaseUtils.showToast(H5Activity.this, "不支持微博分享");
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
                                            Bitmap thumbBmp =
                                                    Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50),
                                                            DeviceUtils.dip2px(50), true);
                                            bitmap.recycle();
                                            weiboShareUtil.share(H5Activity.this, title, desc, thumbBmp, link);
                                            dismissProgress();
                                        } else {
                                            dismissProgress();
                                            weiboShareUtil.share(H5Activity.this, title, desc, bitmap, link);
                                        }
                                        super.onPostExecute(bitmap);
                                    }
                                });
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.ic_square);
                                Bitmap thumbBmp =
                                        Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50),
                                                DeviceUtils.dip2px(50), true);
                                bitmap.recycle();
                                weiboShareUtil.share(H5Activity.this, title, desc, thumbBmp, link);
                            }
                        }
                    } else if ("finger".equals(target)) {
                        // Opens the conversation picker with type 5 and the decoded
                        // OperateShareMsg serialized again as "obj"; the page gets no reply from
                        // this branch.
                        Intent it = new Intent(H5Activity.this, ConversationChooseActivity.class);
                        it.putExtra("type", 5);
                        it.putExtra("obj", MyGsonUtils.toJson(operateShareMsg));
                        startActivity(it);
                    } else if ("mqq".equals(target)) {
                        if (!FunctionConfig.isSupportQQShare()) {
                            BaseUtils.showToast(H5Activity.this, "不支持QQ分享");
                        } else {
                            // Shares link, title, imgUrl and desc, with null in the fourth
                            // position. Only onComplete replies ({"ret":0}); on error or cancel
                            // the page hears nothing.
                            QQShareUtils.shareToQQ(H5Activity.this, link, title, imgUrl, null, desc, new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    H5Activity.this.handleShareSuccessful(function);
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
                            BaseUtils.showToast(H5Activity.this, "不支持qzone分享");
                        } else {
                            // Same as the "mqq" branch, but through shareToQZone and gated by the
                            // same QQ-support flag.
                            QQShareUtils.shareToQZone(H5Activity.this, link, title, imgUrl, null, desc, new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    H5Activity.this.handleShareSuccessful(function);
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
     * Hands the URL to whichever app handles ACTION_VIEW for it; this activity does not track the
     * outcome.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Only errCode 0 leads to a reply on shareCallBack; a null response or any other code
        // sends nothing to the page.
        if (response != null) {
            if (response.errCode == 0) { //成功
                handleShareSuccessful(shareCallBack);
            }
        }
    }

    /**
     * Common success reply for all share paths: sends {"ret":0}. A null callback, for example when
     * no shareUrl call came first, is skipped.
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
     * Registered on the Weixin helper singleton in onCreate. Success replies on the latest
     * shareCallBack; failure sends nothing.
     */
    private WeixinShareUtils.Callback wechatCallback = new WeixinShareUtils.Callback() {
        @Override
        public void onSuccess() {
            handleShareSuccessful(shareCallBack);
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Reports upload progress to the page by calling its "vc.showProgressTips" handler with
     * {"total": total, "received": current}; the page's answer is ignored. This overload is
     * separate from the no-argument showProgress that the share branches use for the spinner.
     */
    private void showProgress(final long total, final long current) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("total", total);
            jsonParams.put("received", current);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.callHandler("vc.showProgressTips", jsonParams.toString(), new CallBackInterface() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Exactly 1 opens the single picker with request code 100; any other count opens the multi
     * picker with request code 101. Both results come back in onActivityResult.
     */
    private void selectImages(int maxSelectCount) {
        if (maxSelectCount == 1) {
            BaseUtils.selectSingleImage(this, 100);
        } else {
            BaseUtils.selectMultiImage(this, maxSelectCount, 101);
        }
    }

    /**
     * Compresses the one image first, then uploads the compressed copy while keeping the source
     * path for the server-URL mapping. If the activity is finishing when compression ends, nothing
     * is uploaded and the page gets no reply.
     */
    private void uploadImage(final int isShowProgressTips, String localId) {
        String[] paths = new String[]{localId};
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] outPath, String[] srcPaths) {
                LogUtils.e("H5Activity", "compress image success");
                if (!isFinishing()) {
                    _uploadImage(isShowProgressTips, srcPaths[0], outPath[0]);
                } else {
                    LogUtils.e("H5Activity", "activity is finishing");
                }
            }
        });
    }

    /**
     * Uploads the compressed file through OSSManager, under the login user id, with 2 as the
     * second argument and a unique key built from the current role of bindIid.
     */
    private void _uploadImage(final int isShowProgress, final String originalPath, final String compressPath) {
        OSSAsyncTask task = OSSManager.uploadFile(
                BaseApplication.getLoginUserId(),
                2,
                compressPath,
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String uniqueKey, String url) {
                        // On success, removes the temporary compressed file, stores the server URL
                        // against the original local path in the background, and replies
                        // {"success":1,"picUrl": url}.
                        BaseUtils.deleteFileIfIsCompressedImageFile(uniqueKey);
                        setupServerUrlLocalPathRelationshipAsync(url, originalPath);
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("success", 1);
                            jsonParams.put("picUrl", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        uploadImageCallBack.onCallBack(jsonParams.toString());
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // The compressed copy is deleted on every failure. Only a failure that was
                        // not cancelled sends the {"success":0} reply, so a cancelled upload
                        // leaves the page without an answer.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);
                        if (!isCancelled) {
                            handleUploadImageFailure();
                        }
                    }

                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        // Progress reaches the page only when the caller passed isShowProgressTips
                        // equal to 1.
                        if (isShowProgress == 1) {
                            showProgress(totalSize, currentSize);
                        }
                    }
                }
        );
        // Passes the task to cancelTaskOnDestroy; a cancellation then reaches onFailure with
        // isCancelled set, which sends no reply.
        cancelTaskOnDestroy(task);
    }

    /**
     * Failure reply for uploadImage: success 0 with an empty picUrl, sent on uploadImageCallBack.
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
     * Runs the database write off the main thread. No result is returned, and nothing waits for it
     * to finish.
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

    /**
     * The app bar back arrow and the hardware back key share one rule in back().
     */
    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Steps back through the WebView history first and finishes only when there is no earlier
     * page.
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * super.finish() runs at once. The posted runnable runs 500 ms later, clears the window's
     * views and then destroys the WebView. Setting webView to null means any later check sees the
     * WebView has been torn down.
     */
    @Override
    public void finish() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup view = (ViewGroup) getWindow().getDecorView();
                if (view != null) {
                    view.removeAllViews();
                }
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }
        }, 500);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the image pickers, a successful result replies success 1 with the chosen paths. For
        // example, picking two images in the multi picker gives
        // {"success":1,"localIds":["p1","p2"]}. Any other result code replies success 0 with an
        // empty localIds array.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100 && chooseImagesCallBack != null) {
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
            } else if (requestCode == 101 && chooseImagesCallBack != null) {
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
            if ((requestCode == 100 || requestCode == 101) && chooseImagesCallBack != null) {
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
        // File-input results are handled apart from the image pickers. The stored callback must
        // always get a value and then be cleared, or the WebView will not open another chooser.
        if (requestCode == 1) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent passes null to the callback.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == 2) {
            if (null == mUploadMessageForAndroid5)
                return;
            // This callback always receives an array: one element when a file was picked, empty
            // otherwise.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the shared Weixin helper so later share results do not reach
        // a destroyed activity.
        WeixinShareUtils.getInstance().setCallback(null);
        super.onDestroy();
    }

    /**
     * Bridge listener for page events; only onPageFinished does any work, and
     * shouldOverrideUrlLoading returns false for every URL.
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
            // When there is history to go back to, pads the title and shows the close button so
            // the user can leave in one tap; on the first page both are reset.
            if (webView.canGoBack()) {
                setAppBarTitlePadding(getResources().getDimensionPixelOffset(R.dimen.web_title_margin));
                setWebViewCloseBtnVisible(true);
            } else {
                setAppBarTitlePadding(0);
                setWebViewCloseBtnVisible(false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        private View videoProgressView;

        /**
         * Keeps the page title for the share card as well as showing it in the app bar.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            H5Activity.this.title = title;
            setAppBarTitle(title);
        }

        /**
         * The older overload ignores requestedOrientation and forwards to the two-argument
         * version.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        /**
         * Inflates the loading view once and reuses it on later calls.
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (videoProgressView == null) {
                videoProgressView = H5Activity.this.layoutInflater.inflate(R.layout.layout_video_progress, null);
            }
            return videoProgressView;
        }


        /**
         * If a custom view is already up, the new one is declined at once through its callback.
         * Otherwise the WebView is hidden and the view is shown in customViewContainer.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (H5Activity.this.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            H5Activity.this.customView = view;
            H5Activity.this.webView.setVisibility(View.GONE);
            H5Activity.this.customViewContainer.setVisibility(View.VISIBLE);
            H5Activity.this.customViewContainer.addView(view);
            H5Activity.this.customViewCallback = callback;
        }

        /**
         * Undoes onShowCustomView: restores the WebView, removes the view, tells the WebView it is
         * hidden and clears customView so the next show is accepted. Nothing happens when no view
         * is shown.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (H5Activity.this.customView != null) {
                H5Activity.this.webView.setVisibility(View.VISIBLE);
                H5Activity.this.customView.setVisibility(View.GONE);
                H5Activity.this.customViewContainer.setVisibility(View.GONE);
                H5Activity.this.customViewContainer.removeView(H5Activity.this.customView);
                H5Activity.this.customViewCallback.onCustomViewHidden();
                H5Activity.this.customView = null;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Shows the alert as a native dialog but confirms the JsResult at once, so the page script
         * carries on without waiting for the button. Returning true tells the WebView the alert
         * was handled here.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_launcher);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        /**
         * Returning true takes ownership of filePathCallback; it is answered later in
         * onActivityResult under request code 2.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(filePathCallback);
            return true;
        }
    }

}
