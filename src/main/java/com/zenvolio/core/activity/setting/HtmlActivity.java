/*
 * Shows one web page chosen by the type extra in a bridge web view, using the title extra as the
 * app bar title; JavaScript, zoom and file access are turned on. A progress indicator covers each
 * load, and an error panel with a reload button covers failures. The shouldHideErrorPanel flag
 * links the callbacks: onReceivedError shows the panel and clears the flag, onPageFinished hides
 * the panel after one second only while the flag is set, and the reload button sets the flag again
 * before loading url once more.
 */
package com.zenvolio.core.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;

public class HtmlActivity extends AppBarActivity {

    private MyBridgeWebView    settingWeb;
    private LinearLayout       errorPanel;
    /**
     * Kept after onCreate so the reload button loads the same address again; it is set only for
     * types 1 to 3.
     */
    private String url = "";
    /**
     * Becomes false after a load error, so a later onPageFinished does not hide the error panel.
     */
    private boolean            shouldHideErrorPanel = true;
    /**
     * Created on the main thread during construction, so the delayed hide in onPageFinished runs
     * on the UI thread.
     */
    private Handler            handler              = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type falls back to 1.
        int type = getIntent().getIntExtra("type", 1);
        String title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_html);
        setAppBarTitle(title);
        settingWeb = (MyBridgeWebView) findViewById(R.id.setting_web);
        settingWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
        settingWeb.getSettings().setJavaScriptEnabled(true);
        settingWeb.getSettings().setSupportZoom(true);
        settingWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        settingWeb.getSettings().setSupportMultipleWindows(true);
        settingWeb.getSettings().setAllowFileAccess(true);
        settingWeb.getSettings().setLoadWithOverviewMode(true);
        settingWeb.getSettings().setBuiltInZoomControls(false);
        settingWeb.setDefaultHandler(new DefaultHandler());
        // Each type builds its address from the company_interest_id string, with the URL-encoded
        // app name as the appName query value. A type outside 1 to 3 loads no page.
        switch (type) {
            case 1:
                url = "https://m.sample-site.example/app/info/forbid/"
                        + BaseApplication.getContext().getString(R.string.company_interest_id)
                        + "?appName=" + BaseUtils.urlEncode(getString(R.string.app_name));
                settingWeb.loadUrl(url);
                break;
            case 2:
                url = "https://m.sample-site.example/app/info/helper/"
                        + BaseApplication.getContext().getString(R.string.company_interest_id)
                        + "?appName=" + BaseUtils.urlEncode(getString(R.string.app_name));
                settingWeb.loadUrl(url);
                break;
            case 3:
                url = "https://m.sample-site.example/app/info/protocol/"
                        + BaseApplication.getContext().getString(R.string.company_interest_id)
                        + "?appName=" + BaseUtils.urlEncode(getString(R.string.app_name));
                settingWeb.loadUrl(url);
                break;
        }
        settingWeb.setListener(new MyWebViewClient());
        errorPanel = (LinearLayout) findViewById(R.id.error_page);
        errorPanel.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.reload,
                " 网络异常或加载失败，请重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When offline, the reload button only shows a toast and leaves the error
                        // panel in place.
                        if (!isNetworkConnected()) {
                            BaseUtils.showToast(getApplicationContext(), "请检查网络连接");
                            return;
                        }
                        shouldHideErrorPanel = true;
                        showProgress();
                        settingWeb.loadUrl(url);
                    }
                }, "重新加载"));
        // The load has already started by this point, and when offline the error panel is shown at
        // once rather than after onReceivedError.
        showProgress();
        if (!isNetworkConnected()) {
            errorPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself available; with no active
     * network it returns false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isLoad) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Progress is dismissed on every finish, while hiding the panel waits 1000 ms and is
            // skipped once an error has been recorded.
            dismissProgress();
            if (shouldHideErrorPanel) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        errorPanel.setVisibility(View.GONE);
                    }
                }, 1000);

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Only the reload button sets the flag back to true.
            dismissProgress();
            errorPanel.setVisibility(View.VISIBLE);
            shouldHideErrorPanel = false;
        }
    }
}
