/*
 * Shows a role's store page in a bridge-enabled WebView and lets the user share it as a card. The
 * load uses a two-part progress bar. A handler advances it by one step every 100 ms while loading,
 * and once the WebView reports more than 60 it takes over and stops the ticking. Both page
 * completion and load errors hide the bar. Back presses walk the web history before the activity
 * closes.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONObject;

public class MyStoreActivity extends AppBarActivity {
    private long roleId, interestId;

    private MyBridgeWebView webView;
    private ProgressBar pbWebLoad;

    /**
     * Drives the progress ticks; its message code 1 is the only one it sends or removes.
     */
    private MainHandler mainHandler;

    private String roleName,roleHeadImagePath;



    /**
     * The extra keys must match those read in onCreate. "name" and "imageUrl" are used only when
     * building the share card.
     */
    public static Intent newIntent(Activity context, long rid, long iid, String roleName, String roleHeadImagePath) {
        Intent intent = new Intent(context, MyStoreActivity.class);
        intent.putExtra("role_id", rid);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("name", roleName);
        intent.putExtra("imageUrl", roleHeadImagePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        roleId = getIntent().getLongExtra("role_id", -1);
        interestId = getIntent().getLongExtra("intrest_id", -1);

        roleName = getIntent().getStringExtra("name");
        roleHeadImagePath = getIntent().getStringExtra("imageUrl");


        setContentView(R.layout.activity_activity_info);

        setAppBarTitle("我的小店");
        setAppBarRightIcon(R.drawable.appbar_more_selector);

        pbWebLoad = (ProgressBar) findViewById(R.id.progress);
        mainHandler = new MainHandler();
        // Starts the tick loop 100 ms from now. MainHandler reschedules itself until progress
        // passes 95 or hideProgress removes the pending tick.
        mainHandler.sendEmptyMessageDelayed(1, 100);
        pbWebLoad.setVisibility(View.VISIBLE);


        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        webView.setDefaultHandler(new DefaultHandler());

        // Both ids are URL-encoded, with the interest id placed in the path and the role id in the
        // rid query parameter.
        String url = "https://m.store-host.example/app/store/" + BaseUtils.urlEncode(String.valueOf(interestId)) + "/myshop?rid=" + BaseUtils.urlEncode(String.valueOf(roleId));
        webView.loadUrl(url);

    }

    /**
     * Builds a share card titled with the role name plus a suffix. Its click payload is JSON
     * holding both ids; for example, rid 7 and iid 3 give {"rid":7,"iid":3}. Any JSONException is
     * caught and only printed.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();

        try {
            CommonCard shareCommonCard = new CommonCard();


            shareCommonCard.setCardTitle(roleName + "的小店");
            shareCommonCard.setCardType(2000);
            shareCommonCard.setCardDescr("");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", roleId);
            jsonObject.put("iid", interestId);

            shareCommonCard.setCardImage(roleHeadImagePath);
            shareCommonCard.setCardClick(jsonObject.toString());


            ShareDialogManager.getShareDialog().show(this, shareCommonCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        goBack();
    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Used for both the app bar back icon and the system back key, so either one first steps back
     * through the web page history.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Resets the bar to 0 and cancels any pending tick before hiding it, so a stale tick cannot
     * move the hidden bar.
     */
    private void hideProgress() {
        pbWebLoad.setProgress(0);
        if (mainHandler.hasMessages(1)) {
            mainHandler.removeMessages(1);
        }
        pbWebLoad.setVisibility(View.GONE);
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each tick adds 1 while progress is at most 95, so an unbroken run from 0 stops at 96
            // after 96 ticks, about 9.6 seconds.
            if (pbWebLoad.getProgress() <= 95) {
                pbWebLoad.setProgress(pbWebLoad.getProgress() + 1);
                mainHandler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);


            // Real progress replaces the ticked value only when it is ahead and above 60. For
            // example, a ticked 30 with a real 50 stays at 30, while a real 70 sets 70 and stops
            // the ticks.
            if (pbWebLoad.getProgress() < newProgress && newProgress > 60) {
                pbWebLoad.setProgress(newProgress);
                if (mainHandler.hasMessages(1)) {
                    mainHandler.removeMessages(1);
                }
            }
        }


    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean backUp) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            hideProgress();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.e("url", url);
            pbWebLoad.setVisibility(View.VISIBLE);

        }
    }
}
