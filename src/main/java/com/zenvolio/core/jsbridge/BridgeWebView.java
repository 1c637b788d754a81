package com.zenvolio.core.jsbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.activity.NearbyCirclesActivity;
import com.zenvolio.core.contacts.activity.NearbyUsersActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.PackageInfoUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {
    /**
     * Pending reply callbacks, keyed either by a JAVA_CB_ id from doSend or by a function name
     * from loadUrl(String, CallBackInterface); each entry is removed once its answer arrives.
     */
    Map<String, CallBackInterface> responseMap = new HashMap<>();
    /**
     * Handlers the page can invoke by name, filled through registerHandler.
     */
    Map<String, BridgeHandler> handlerMap = new HashMap<>();
    /**
     * Runs page messages that carry no handler name; it can be replaced with setDefaultHandler.
     */
    BridgeHandler defaultHandler = new DefaultHandler();
    Context context;
    /**
     * Script name passed to BridgeUtil.loadLocalJs on every page start and finish; null skips the
     * injection.
     */
    String toLoadJs = "bridge.js";
    /**
     * Counter that keeps callback ids distinct within this view.
     */
    long uniqueId = 0;
    /**
     * While this is non-null, outgoing messages are buffered here instead of being injected into
     * the page.
     */
    List<Message> startupMsg;
    /**
     * This field is static, so one URL handler class set through setHanlderUrlClazz applies to
     * every BridgeWebView.
     */
    static Class<? extends IHandlerUrl> clazz;
    WebViewClientListener listener;
    FirstImgListener imgListener;
    /**
     * Last vertical scroll offset, updated in onScrollChanged.
     */
    int nowPosition;

    public BridgeWebView(Context context) {
        super(context);
        this.context = context;
        initConfig();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initConfig();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initConfig();
    }

    public static void setHanlderUrlClazz(Class<? extends IHandlerUrl> clazz) {
        BridgeWebView.clazz = clazz;
    }

    private void initConfig() {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        });


        // The bridge needs JavaScript on. Wide viewport with overview mode fits the page to the
        // view width, and all zooming is disabled.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
        getSettings().setDisplayZoomControls(false);

        // setMixedContentMode exists only from API 21. Compatibility mode lets some plain HTTP
        // content load inside HTTPS pages.
        if(Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(getSettings().MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        getSettings().setDomStorageEnabled(true);
        // Appends two spaces, "Finger/" and the app's version name to the default user agent, so
        // requests from this view carry the app version.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + "  Finger/" + PackageInfoUtils.getVersion(context).versionName);
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of page content is enabled only for debuggable builds; the method
            // exists from API 19.
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        setDownloadListener(new MyWebViewDownLoadListener());
        setWebViewClient(new BridgeWebViewClient());
    }

    /**
     * Hands a download URL to whichever app handles ACTION_VIEW for it, instead of downloading
     * inside the view.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
               public void onDownloadStart(String url, String userAgent,
                           String contentDisposition, String mimetype,
                           long contentLength) {
               Uri uri = Uri.parse(url);
               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
               context.startActivity(intent);
        }
    }

    public class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 先解码
            try {
                // Lone percent signs are escaped first because URLDecoder throws on a % that is
                // not followed by two hex digits. For example, "a%zz%41" becomes "a%25zz%41" and
                // decodes to "a%zzA".
                url = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            boolean ret = true;
            if (url.startsWith("vc://return/")) { // 如果是返回数据
                handlerReturnData(url);
                ret = true;
            } else if (url.startsWith("vc://")) {
                flushMessageQueue();
                ret = true;
            }else if(url.startsWith("img:")){
                // The text after the img: or imgs: prefix is passed to the image listener. Both
                // forms report through firstImgBack, and both are consumed.
                String imgPath = url.substring(4);
                if(imgListener!=null){
                    imgListener.firstImgBack(imgPath);
                }
            }else if(url.startsWith("imgs:")){
                String imgPath = url.substring(5);
                if(imgListener!=null){
                    imgListener.firstImgBack(imgPath);
                }
            }else if (handlerUrl(view, url)){
                ret = true;
            }else if (listener != null && listener.shouldOverrideUrlLoading(view,url, true)) {
                ret = true;
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
            if (toLoadJs != null) {
                BridgeUtil.loadLocalJs(view, toLoadJs);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bridge script is injected here as well as in onPageStarted.
            if (toLoadJs != null) {
                BridgeUtil.loadLocalJs(view, toLoadJs);
            }
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    /**
     * Completes a callback registered with loadUrl(String, CallBackInterface). The function name
     * and the result are both parsed from the return URL. The callback runs at most once because
     * it is removed after firing, and a name with no entry is ignored.
     */
    private void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackInterface f = responseMap.get(functionName);
        String data = BridgeUtil.getMsgFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
            responseMap.remove(functionName);
        }
    }

    public void setListener(WebViewClientListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the listener and asks the page script for its first image; the answer arrives later
     * as an img: URL. WebView must be driven from the UI thread, so a call from any other thread
     * only stores the listener.
     */
    public void flushFirstImg(FirstImgListener imgListener) {
        this.imgListener = imgListener;
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            loadUrl("javascript:WebViewJavascriptBridge.getFirstImgUrl();");
        }
    }

    /**
     * Follows the same pattern as flushFirstImg but calls getH5ImgUrls; results still come back
     * through firstImgBack.
     */
    public void flushH5Imgs(FirstImgListener imgListener){
        this.imgListener = imgListener;
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            loadUrl("javascript:WebViewJavascriptBridge.getH5ImgUrls();");
        }
    }

    private void doSend(String handlerName, String data, CallBackInterface responseCallback) {
        Message m = new Message();
        // Empty data or an empty handler name leaves that field unset in the message.
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // Example: if uniqueId was 4 and the thread's CPU time is 1200 ms, the callback is
            // stored under "JAVA_CB_5_1200". The page echoes this id back as responseId.
            String callbackStr = String.format("JAVA_CB_%s", ++uniqueId + ("_" + SystemClock.currentThreadTimeMillis()));
            responseMap.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // When no buffer exists, the message goes straight to the page.
        if (startupMsg != null) {
            startupMsg.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    private void dispatchMessage(Message m) {
        // The JSON is placed inside a single-quoted JavaScript string, so it is escaped in three
        // steps. A backslash followed by anything other than u, t, r or n becomes three
        // backslashes. A double quote not preceded by a backslash gains one. Single quotes are
        // escaped last. For example, {"d":"it's"} becomes {\"d\":\"it\'s\"}.
        String messageJson = m.createJsonFormat().replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"").replaceAll("'","\\\\'");
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJson);
        // On any other thread the command is not issued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        }
    }

    public void flushMessageQueue() {

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();", new CallBackInterface() {

                @Override
                public void onCallBack(String data) {
                    // deserializeMessage
                    List<Message> list;
                    // An unparseable, null or empty queue is dropped without any action.
                    try {
                        list = Message.parseToArrayList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Message m = list.get(i);
                        String responseId = m.getResponseId();
                        // 是否是response
                        if (!TextUtils.isEmpty(responseId)) {
                            CallBackInterface function = responseMap.get(responseId);
                            String responseData = m.getResponseData();
                            if (function != null) {
                                function.onCallBack(responseData);
                            }
                            responseMap.remove(responseId);
                        } else {
                            CallBackInterface responseFunction = null;
                            // if had callbackId
                            final String callbackId = m.getCallbackId();
                            // A callbackId means the page expects an answer, so the handler gets a
                            // responder that queues a message whose responseId is that id. Without
                            // a callbackId it gets a no-op, so handlers can always call onCallBack
                            // without a null check.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseFunction = new CallBackInterface() {

                                    @Override
                                    public void onCallBack(String data) {
                                        Message responseMsg = new Message();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(data);
                                        queueMessage(responseMsg);
                                    }
                                };
                            } else {
                                responseFunction = new CallBackInterface() {
                                    @Override
                                    public void onCallBack(String data) {
                                        // do nothing
                                    }

                                };
                            }
                            BridgeHandler handler;
                            // An unregistered handler name finds no entry, and the message is
                            // dropped. Only a missing name falls back to defaultHandler.
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = handlerMap.get(m.getHandlerName());

                            } else {
                                handler = defaultHandler;
                            }
                            if (handler != null) {
                                handler.handler(m.getData(), responseFunction);
                            }
                        }
                    }
                }
            });
        }
    }

    public void loadUrl(String jsUrl, CallBackInterface returnCallback) {
        this.loadUrl(jsUrl);
        // The key must match what BridgeUtil.getFunctionFromReturnUrl later extracts in
        // handlerReturnData, or the callback never fires. A second call with the same function
        // name replaces an unanswered callback.
        responseMap.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }

    /**
     * register handler,so that javascript can call it
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, and registering an existing name replaces the earlier
        // handler.
        if (handler != null) {
            handlerMap.put(handlerName, handler);
        }
    }

    /**
     * call javascript registered handler
     */
    public void callHandler(String handlerName, String data, CallBackInterface callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.nowPosition = t;
    }

    private boolean handlerUrl(WebView view, String url) {
        boolean ret = false;
        if (url.startsWith("http://_finger.press/aid/")){
            if(url.startsWith("http://_finger.press/aid/7")) { // 直播
                String roomNo = Uri.parse(url).getQueryParameter("roomNo");
                // Without a roomNo nothing opens, and the URL falls through to the listener below.
                if(!TextUtils.isEmpty(roomNo)) {
                    Intent it = new Intent();
                    it.setClass(context, VideoPlayNewVersionActivity.class);
                    it.putExtra("room_number", roomNo);
                    context.startActivity(it);
                    return true;
                }
            } else if(url.startsWith("http://_finger.press/aid/14")) { // 个人首页
                Uri uri = Uri.parse(url);
                String rId = uri.getQueryParameter("roleId");
                String iid = uri.getQueryParameter("iid");
                // Inside a SuperActivity the link is honoured only when its iid equals the
                // activity's bound iid. For example, with a bound iid of 3, iid=5 or a missing iid
                // returns true without opening anything.
                if (context instanceof SuperActivity){
                    if (!String.valueOf(((SuperActivity)context).getBindIid()).equals(iid))
                        return true;
                }
                if(!TextUtils.isEmpty(rId)) {
                    // -1 marks a value that could not be parsed. A roleId that fails
                    // Long.parseLong opens nothing, but the link is still consumed.
                    long roleId = -1;
                    try {
                        roleId = Long.parseLong(rId);
                    } catch (NumberFormatException e) {}
                    if(roleId != -1) {
                        Intent intent = PersonalPageManager.newIntent(context, roleId);
                        context.startActivity(intent);
                    }
                    return true;
                }
            } else if(url.startsWith("http://_finger.press/aid/15")) {
                String clubId_str = Uri.parse(url).getQueryParameter("clubId");
                if(!TextUtils.isEmpty(clubId_str)) {
                    Intent intent = new Intent(context, CircleInfoActivity.class);
                    // Unlike roleId, a clubId that fails to parse still opens the circle screen,
                    // with -1 as apiCid and the channel id derived from -1.
                    long clubId = -1;
                    try {
                        clubId = Long.parseLong(clubId_str);
                    } catch (NumberFormatException e) {}
                    intent.putExtra("apiCid", clubId);
                    intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(clubId));
                    context.startActivity(intent);
                    return true;
                }
            } else if (url.equals("http://_finger.press/aid/16/")) {
                Intent intent = new Intent(context, NearbyUsersActivity.class);
                context.startActivity(intent);
                return true;
            } else if (url.equals("http://_finger.press/aid/17/")) {
                context.startActivity(new Intent(context, NearbyCirclesActivity.class));
                return true;
            } else if (url.equals("http://_finger.press/aid/18/")) {
                return true;
            }else {
                try {
                    // A new instance of the configured class is created for each such URL, so the
                    // class needs an accessible no-argument constructor. Creation failures are
                    // logged, and the URL falls through to the listener.
                    if((clazz!=null) && clazz.newInstance().handlerUrl(context,url)){
                        return true;
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // The listener is notified of aid URLs not handled above, and the URL counts as
            // handled whatever the listener returns.
            if(listener!=null&&listener.shouldOverrideUrlLoading(view,url,true)) {
                ret = true;
            } else {
                ret = true;
            }
        }else if( url.startsWith("tel:")){
            try {
                // The number is the text after the first colon, so "tel:12345" dials "12345".
                // ACTION_DIAL only opens the dialer with the number filled in.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url.split(":")[1])));
            } catch (Exception e) {
                // If starting the dialer throws, a SuperActivity on API 23 or later requests
                // CALL_PHONE. The URL is consumed either way.
                if (context instanceof SuperActivity && Build.VERSION.SDK_INT >= 23) {
                    String[] needPermissions = {
                            Manifest.permission.CALL_PHONE
                    };
                    ((SuperActivity)context).checkPermissions(needPermissions);
                }
            }
            ret = true;
        }
        return ret;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public int getNowPosition() {
        return nowPosition;
    }

    /**
     * This class always passes true as isHandled. A listener that returns true from
     * shouldOverrideUrlLoading makes the view consume a URL that nothing else claimed.
     */
    public interface WebViewClientListener {
        boolean shouldOverrideUrlLoading(WebView view, String url, boolean isHandled );
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        void onPageFinished(WebView view, String url);
        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    /**
     * Receives the image URLs that the page reports through img: and imgs: navigations.
     */
    public interface FirstImgListener {
        void firstImgBack(String imgPath);
    }
}
