package com.zenvolio.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.view.common.CustomWebView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyFragment extends SuperTabListFragment {
    private CustomWebView customWebView;
    private ImageView articleMsgIv;
    private TextView articleMsgCountTv;
    private View commentNotifyView;
    private ProgressBar progressBar;
    //正在加载的定制模板URL
    private String path = "";
    private boolean tag = true;
    private LinearLayout errorPageLayout;
    private boolean isLoad;
    private int newPosition;
    private Handler handler = new Handler();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_firm_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        customWebView = (CustomWebView) view.findViewById(R.id.webView);
        commentNotifyView = view.findViewById(R.id.llCommentNofity);
        articleMsgCountTv = (TextView) view.findViewById(R.id.article_msg_count_tv);
        articleMsgIv = (ImageView) view.findViewById(R.id.article_msg_icon);
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);

        // Only the fragment at tab position 0 installs the shared listener; other tabs skip
        // setListener().
        if (position == 0) {
            setListener();
        }
        customWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        customWebView.getSettings().setJavaScriptEnabled(true);
        customWebView.getSettings().setSupportZoom(true);
        customWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        customWebView.getSettings().setSupportMultipleWindows(true);
        customWebView.getSettings().setAllowFileAccess(true);
        customWebView.getSettings().setBuiltInZoomControls(false);

        if (commentNotify != null) {
            onAddComment(commentNotify);
        }

        errorPageLayout = (LinearLayout) getView().findViewById(R.id.error_page);
        errorPageLayout.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.reload,
                "加载失败，请重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(path)) {
                            tag = true;
                            customWebView.loadUrl(path);
                        }
                    }
                }, "重新加载"));

        // Cleared before loading so onResume does not reload the page a second time; stopWebView()
        // sets it back to true.
        isLoad = false;
        if (module != null && module.getP() != null) {
            try {
                JSONObject jsonObject = new JSONObject(module.getP());
                path = jsonObject.getString("url");
                // The user id and role id are appended as query parameters, joined with "?" or "&"
                // depending on whether the configured URL already has a query string.
                if (!path.contains("?")) {
                    path += "?uid=" + AppApplication.getLoginUserId() + "&rid=" + AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
                } else {
                    path += "&uid=" + AppApplication.getLoginUserId() + "&rid=" + AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
                }
                // init() runs once path holds the URL built above, so that URL is what it saves
                // under "main_path" plus the interest id.
                init();
                if (!TextUtils.isEmpty(path)) {
                    customWebView.loadUrl(path);
                } else {
                    // path is never empty at this point because the query suffix was just
                    // appended, so this branch is not reached.
                    showErrorPage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                init();
                showErrorPage();
            }
        } else {
            init();
            showErrorPage();
        }

        //请求固定头
        requestHeadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        commentNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentNotifyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAddComment(final ArticleCommentNotify comment) {
        // The unread count is read on the calling thread, and the views are touched only inside
        // the posted Runnable on the main handler.
        final long count = ArticleCommentNotifyHandler.getUnreadCount(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The banner is shown only when there is at least one unread comment and the views
                // exist; the activity badge below is updated even when the count is zero.
                if (count > 0 && comment != null && commentNotifyView != null) {
                    articleMsgCountTv.setText(String.format(getActivity().getString(R.string.new_comment_alert), count));
                    setNotifyIcon(comment.getSenderImg());
                    commentNotifyView.setVisibility(View.VISIBLE);
                }
                if (getActivity() != null && getActivity() instanceof IndexActivity) {
                    ((IndexActivity) getActivity()).updateArticleMsgNumber(count);
                }
            }
        });
    }

    private void requestHeadData() {
        // Both listeners ignore the result, so the response and any failure are discarded.
        HeadRequest stringRequest = new HeadRequest(Request.Method.HEAD, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestManager.getRequestQueue().add(stringRequest);
    }

    /**
     * Minimal Volley request that decodes the body as a String using the charset from the response
     * headers.
     */
    private class HeadRequest extends Request<String> {

        private final Response.Listener<String> mListener;

        /**
         * @param method        HTTP method of the request
         * @param url           URL of the request to make
         * @param listener      Listener to receive the String response
         * @param errorListener Error listener, or null to ignore errors
         */
        public HeadRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mListener = listener;
        }

        @Override
        protected void deliverResponse(String response) {
            mListener.onResponse(response);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset when the header names an encoding the
                // JVM does not support.
                parsed = new String(response.data);
            }
            return Response.success(parsed,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    public void setNotifyIcon(String url) {
        // The sender image is requested at 27x27 and cropped to a circle.
        Glide.with(getActivity()).load(BaseUtils.transformImageUrl(url, 27, 27))
                .placeholder(R.drawable.placeholder_circle_head_image_small)
                .centerCrop().bitmapTransform(new CircleCropTransformation(getActivity())).into(articleMsgIv);
    }

    @Override
    public void loadNetWorkData() {

    }

    @Override
    public void filterSearch(String name) {

    }


    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void init() {
        customWebView.getSettings().setJavaScriptEnabled(true);
        // 1024 * 1024 * 100 gives an app cache limit of 104,857,600 bytes (100 MB).
        customWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 100);
        customWebView.getSettings().setRenderPriority(
                WebSettings.RenderPriority.HIGH);
        customWebView.getSettings().setDomStorageEnabled(true);
        customWebView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = FileSaveDir.ROOT_DIR
                + "/webcache";
        customWebView.getSettings().setDatabasePath(cacheDirPath);
        customWebView.getSettings().setAppCachePath(cacheDirPath);
        customWebView.getSettings().setAppCacheEnabled(true);
        customWebView.getSettings().setAllowFileAccess(true);

        customWebView.setListener(new MyWebViewClient());
        customWebView.setWebChromeClient(chromeClient);
        String historyPath = SharedPreferencesUtils.getString("main_path" + AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), "");
        // A stored URL differs from the current one, so the stored value is replaced and the
        // network is preferred while online.
        if (!TextUtils.equals(historyPath, path) && !TextUtils.isEmpty(historyPath)) {
            SharedPreferencesUtils.put("main_path" + AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), path);
            if (NetworkReceiver.isNetConnected()) {
                customWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                customWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        } else {
            // No URL has been stored yet for this interest id, so the current path is recorded.
            if (TextUtils.isEmpty(historyPath)) {
                SharedPreferencesUtils.put("main_path" + AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), path);
            }
            // Same URL as last time: cached content is used first and the network only on a cache
            // miss; offline, only the cache is used.
            if (NetworkReceiver.isNetConnected()) {
                customWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                customWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        }

    }

    @Override
    public void onResume() {
        customWebView.onResume();
        super.onResume();

        // The page reloads only when this fragment is standalone or is the tab currently selected
        // in ModulesFragment.
        if (getParentFragment() == null || !(getParentFragment() instanceof ModulesFragment)
                || position == ((ModulesFragment) getParentFragment()).getCurrentPosition()) {
            // isLoad is true only after stopWebView() blanked the page, so this brings the content
            // back after the fragment has been stopped.
            if (isLoad) {
                if (TextUtils.isEmpty(path)) {
                    showErrorPage();
                } else {
                    tag = true;
                    customWebView.loadUrl(path);
                }
            }
        }
    }

    @Override
    public void updateData(Bundle extras) {
        super.updateData(extras);
        if (isLoad) {
            // Cleared first, so repeated updateData calls reload the page at most once per stop.
            isLoad = false;
            if (TextUtils.isEmpty(path)) {
                showErrorPage();
            } else {
                tag = true;
                customWebView.loadUrl(path);
            }
        }
    }

    private void showErrorPage() {
        // Does nothing if called before the views are bound.
        if (progressBar != null && errorPageLayout != null) {
            progressBar.setVisibility(View.GONE);
            errorPageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        stopWebView();
        super.onStop();
    }

    public void stopWebView() {
        // Marks the page for a reload on the next resume or updateData, since it is replaced with
        // about:blank below.
        isLoad = true;
        if (customWebView != null) {
            // The scroll offset is saved before blanking so onPageFinished can restore it after
            // the reload.
            newPosition = customWebView.getNowPosition();
            customWebView.loadUrl("about:blank");
        }
    }

    /**
     * 停止 其它页加载的fragment
     *
     * @param pause true to only pause the web view, false to stop it
     */
    @Override
    public void stopChildFragment(boolean pause) {
        super.stopChildFragment(pause);
        // pause keeps the page and only pauses the WebView; otherwise it is blanked and marked for
        // reload.
        if (pause) {
            if (customWebView != null) {
                customWebView.onPause();
            }
        } else {
            stopWebView();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (customWebView != null) {
            customWebView.stopLoading();
            customWebView.removeAllViews();
            customWebView.destroy();
            // Nulled so later callbacks such as stopWebView() see null and skip the destroyed
            // view.
            customWebView = null;
        }
    }

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage,
                                             long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each time the cache hits its limit, the quota is raised to twice the storage
            // requested; for example, a 5 MB request grants 10 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // The alert is confirmed at once so page scripts never block waiting for the user.
            result.confirm();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    };

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url,boolean isLoad) {

            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            // When the hit-test result names a touched element, the link opens in H5Activity
            // instead of this tab's WebView; true is returned in both branches, so the WebView
            // never handles the navigation itself.
            if (hitTestResult != null && hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                Intent it = new Intent();
                it.setClass(activity, H5Activity.class);
                it.putExtra("url", url);
                startActivity(it);
            } else {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // A saved scroll offset of 0 means there is nothing to restore.
            if (newPosition>0) {
                customWebView.scrollTo(0, newPosition);
            }
            // tag is false after a load error, so the error page stays visible until a reload sets
            // tag back to true.
            if (tag) {
                errorPageLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            showErrorPage();
            tag = false;
        }

    }

}
