/*
 * Shows one game's detail page in a bridged WebView and connects the page to native screens.
 * startActivity passes a game id and an interest id, and onCreate builds the page URL from both.
 * onCreate then registers the JavaScript bridge handlers and loads the page. The page reports its
 * title and poster through getH5Info, which enables sharing from the app bar. It asks for an order
 * through createOrder, which opens the order confirmation screen; a successful return reloads the
 * page. File inputs in the page open the system image picker, and onActivityResult hands the
 * picked image back to the waiting WebView callback.
 */
package com.zenvolio.app.module.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailActivity extends AppBarActivity {

    private final static String TAG = "GameDetailActivity";
    private MyBridgeWebView webView;
    /**
     * Game id from the "id" extra; it must be positive for the share button to act.
     */
    private long id;
    private long iid;
    /**
     * Detail page URL, built once in onCreate and reused by onActivityResult to reload the page
     * after an order.
     */
    private String url;

    /**
     * Title and poster as last reported by the page's getH5Info call; title stays null until then,
     * so the share button does nothing before the page reports.
     */
    private String title;
    private String poster;

    /**
     * Pending callback from the pre-Lollipop openFileChooser path, held until onActivityResult
     * answers request code 1 and then cleared.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered and cleared when request code 2 returns.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Both ids travel as long extras, and onCreate reads them back with a default of 0 when they
     * are absent.
     */
    public static void startActivity(Context cxt, long gameId,long iid) {
        Intent it = new Intent(cxt, GameDetailActivity.class);
        it.putExtra("id", gameId);
        it.putExtra("intrest_id", iid);
        cxt.startActivity(it);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mating_detail);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.registerStartMap(this);
        //WebView加载web资源
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // The alert appears as a non-cancelable native dialog, but result.confirm() runs right
            // after show(), so the page's alert() returns without waiting for the user to tap the
            // button.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
                builder.setCancelable(false);
                builder.setIcon(R.drawable.ic_launcher);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();
                return true;
            }

            // These openFileChooser overloads carry no @Override, as the public SDK hides them;
            // each one sends the single-Uri callback to the same image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            // Returning true tells the WebView the chooser is handled here, so filePathCallback
            // must be answered later; onActivityResult does this for request code 2.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }
        });
        Intent it = getIntent();
        id = it.getLongExtra("id", 0);
        iid = it.getLongExtra("intrest_id", 0);
        setAppBarTitle("赛事详情");
        // For example, iid 3 and id 42 give a path ending in /app/game/3/detail/42.
        url = "https://m.outdoor-app.example/app/game/" + iid + "/detail/" + id;
        // The share secret is added as a URL-encoded query parameter only when createRidSecret
        // returns a non-empty value.
        String ridSecret = ShareDialog.createRidSecret();
        if (!TextUtils.isEmpty(ridSecret)) {
            url = url + "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
        }
        // Handlers are registered before loadUrl so they are in place when the page first calls
        // into the bridge.
        registerEvents();
        webView.loadUrl(url);
    }

    /**
     * Stores the callback for onActivityResult and opens a chooser over apps that can return an
     * openable image, using request code 1.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "图片选择"), 1);
    }

    /**
     * Same flow as openFileChooserImpl, but for the array callback and with request code 2; the
     * content intent is wrapped in an ACTION_CHOOSER through EXTRA_INTENT.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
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

    /**
     * Adds image preview support and the two bridge handlers below to the WebView; called once
     * from onCreate, before the page loads.
     */
    private void registerEvents() {
        webView.registerPreviewImg(this);
        registerGetH5Info();
        registerCreateOrder();
    }

    private void registerGetH5Info() {
        // The payload is a JSON object. A missing key gives an empty string through optString, an
        // empty payload leaves title and poster unchanged, and parse errors are only printed.
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        title = jsonObject.optString("title");
                        poster = jsonObject.optString("poster");
                        LogUtils.e(TAG, data);
                        setAppBarTitle(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerCreateOrder() {
        // The payload must carry a non-empty joinId, or nothing opens. The confirmation screen
        // starts with request code 112, which onActivityResult watches for to reload the page.
        webView.registerHandler("createOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String joinId = jsonObject.optString("joinId");
                        if (!TextUtils.isEmpty(joinId)) {
                            OutdoorsOrderConfirmActivity.startActivityForResultForActivity(GameDetailActivity.this, 10, joinId, "赛事", 112);
                        }
                        LogUtils.e(TAG, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Back steps through the WebView's own history first and finishes the activity only when there
     * is no earlier page.
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Teardown runs 500 ms after super.finish(): it empties the decor view, then destroys and
        // nulls the WebView. After that, onActivityResult skips the reload because webView is
        // null.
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
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Sharing needs a positive id and a title from getH5Info. The click payload nests the ids
        // as a JSON string, so id 42 and iid 3 give something like
        // {"aid":62,"p":"{\"id\":42,\"iid\":3}"}.
        if (id > 0 && !TextUtils.isEmpty(title)) {
            CommonCard commonCard = new CommonCard();
            commonCard.setCardType(0);
            commonCard.setCardTitle(title);
            commonCard.setCardDescr("");
            commonCard.setCardImage(poster);
            JSONObject clickObj = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id", id);
                p.put("iid", iid);
                clickObj.put("aid", 62);
                clickObj.put("p", p.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(clickObj.toString());
            ShareDialogManager.getShareDialog().show(this, commonCard, false);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 112 with RESULT_OK means the order screen returned success, so the detail
        // page is reloaded from url.
        if (resultCode == Activity.RESULT_OK && requestCode == 112 && webView != null) {
            webView.loadUrl(url);
        }
        // Each pending file callback is answered once and then cleared. A cancelled pick or
        // missing data sends null to the old callback and an empty array to the Lollipop one.
        if (requestCode == 1) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 2) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }
}
