/*
 * Shows a homestay or rental detail page in a bridge web view and reacts to events the page sends.
 * onCreate builds the page address from a string resource and bnbId, adding optional "type" and
 * "ridSecret" query parameters. It registers the bridge handlers before loading the page so the
 * page can call them. The "getH5Info" handler stores the page data in bean, which the share button
 * needs. "roomParams" and "packageParams" open order confirmation after a login check. A fake
 * progress bar is driven by MainHandler's message 1 and by the chrome client, and page-finished or
 * page-error hides it.
 */
package com.zenvolio.app.module.base.bnb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a homestay (民宿), or a car rental when type is 2, as a web page, and turns page events into
 * order and share actions.
 */
public class BNBDetailActivity extends AppBarActivity {

    private MyBridgeWebView webView;
    private String url;
    private ProgressBar pbWebLoad;
    private MainHandler handler;
    private long bnbId;
    /**
     * Stays null until the page sends "getH5Info"; until then the share button does nothing.
     */
    private BnbDetailBean bean;
    /**
     * 2 selects the rental title, and any value above 0 is added to the page address as "type".
     */
    private int type;

    /**
     * Passes a null name, so onCreate falls back to a default title.
     */
    public static void startActivity(long bnbId, Context cxt) {
        startActivity(cxt, bnbId, null);
    }

    /**
     * Sets no "type" extra, so onCreate reads type as 0.
     */
    public static void startActivity(Context cxt,long bnbId,String name){
        Intent it = new Intent(cxt,BNBDetailActivity.class);
        it.putExtra("bnbId",bnbId);
        it.putExtra("name",name);
        cxt.startActivity(it);
    }

    public static void startActivity(Context cxt,long bnbId,String name,int type){
        Intent it = new Intent(cxt,BNBDetailActivity.class);
        it.putExtra("bnbId",bnbId);
        it.putExtra("name",name);
        it.putExtra("type",type);
        cxt.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mating_detail);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        webView = (MyBridgeWebView)findViewById(R.id.webView);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        handler = new MainHandler();
        // Starts the fake progress ticks before the page begins loading.
        handler.sendEmptyMessageDelayed(1,100);
        pbWebLoad = (ProgressBar)findViewById(R.id.progress);
        pbWebLoad.setVisibility(View.VISIBLE);

        Intent it = getIntent();
        bnbId = it.getLongExtra("bnbId",0);
        type = it.getIntExtra("type",0);
        String name = it.getStringExtra("name");
        if(TextUtils.isEmpty(name)){
            if(type==2){
                name = "租车详情";
            }else {
                name = "民宿详情";
            }
        }
        setAppBarTitle(name);
        url = "https://m.campsite.example/app/bnb/" + BaseApplication.getContext().getString(R.string.company_interest_id) + "/" + bnbId;
        // When a type is present the query already exists, so ridSecret is joined with "&". With
        // type 2 the address ends "?type=2&ridSecret=…", and with type 0 it ends "?ridSecret=…".
        if(type>0){
            url += "?type="+type;
        }
        String ridSecret = ShareDialog.createRidSecret();
        if(!TextUtils.isEmpty(ridSecret)) {
            url += (type >0 ? "&" : "?") + "ridSecret=" + BaseUtils.urlEncode(ridSecret);
        }
        // The handlers are registered before loadUrl so they exist when the page first calls them.
        registerEvents();
        webView.loadUrl(url);
    }

    private void goBack(){
        webView.goBack();
    }

    @Override
    public void onAppBarLeftClick() {
        // The app bar's back arrow and the system back button both step back through the web
        // history before leaving the screen.
        if(webView.canGoBack()){
            goBack();
        }else {
            super.onAppBarLeftClick();
        }
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            goBack();
        }else {
            super.onBackPressed();
        }
    }
    private void registerEvents(){
        webView.registerPreviewImg(this);
        registerGetH5Info();
        registerH5BnbOrder();
        registerH5BnbPackOrder();
        webView.registerStartMap(this);
    }

    private void registerH5BnbOrder(){
        webView.registerHandler("roomParams", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    if(!TextUtils.isEmpty(data)){
                        // When GuestUtils.checkLogin returns true, no order screen is opened.
                        if(GuestUtils.checkLogin(BNBDetailActivity.this)){
                            return;
                        }
                        JSONObject obj = new JSONObject(data);
                        // Missing keys read as 0 through optLong and optInt.
                        long roomId = obj.optLong("roomId");
                        long startTime = obj.optLong("checkIn");
                        long endTime = obj.optLong("checkOut");
                        int availableNumber = obj.optInt("availableNumber");
                        BnbOrderConfirmActivity.startActivityForRoom(BNBDetailActivity.this,roomId,startTime,endTime,1,availableNumber);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void registerH5BnbPackOrder(){
        webView.registerHandler("packageParams", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    if(!TextUtils.isEmpty(data)){
                        if(GuestUtils.checkLogin(BNBDetailActivity.this)){
                            return;
                        }
                        JSONObject obj = new JSONObject(data);
                        // Package orders send no "checkOut"; the package id goes into the same
                        // first argument that room orders use for the room id.
                        long roomId = obj.optLong("packageId");
                        long startTime = obj.optLong("checkIn");
                        int availableNumber = obj.optInt("availableNumber");
                        BnbOrderConfirmActivity.startActivityForMating(BNBDetailActivity.this,roomId,startTime,1,availableNumber);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void registerGetH5Info(){
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackInterface callBackInterface) {
                try {
                    if(!TextUtils.isEmpty(s)){
                        // Any parse exception is caught, so bad data leaves bean unchanged and the
                        // title as it was.
                        bean = MyGsonUtils.gson.fromJson(s, BnbDetailBean.class);
                        if(bean!=null){
                            setAppBarTitle(bean.getName());
                        }
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Sharing needs a positive bnbId and page data already received through "getH5Info".
        if(bnbId>0 && bean!=null){
            CommonCard commonCard = new CommonCard();
            commonCard.setCardType(0);
            commonCard.setCardTitle(bean.getName());
            commonCard.setCardDescr(bean.getDesc());
            commonCard.setCardImage(bean.getImage());

            JSONObject clickObj = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id",bnbId);
                p.put("iid",bindIid);
                clickObj.put("aid",59);
                // "p" is stored as a JSON string inside clickObj, not as a nested object, for
                // example {"aid":59,"p":"{\"id\":12,…}"}.
                clickObj.put("p",p.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(clickObj.toString());
            ShareDialogManager.getShareDialog().show(this, commonCard, true);
        }
    }

    /**
     * Cancels any pending tick so the progress stops before the bar is hidden and reset to 0.
     */
    private void hideProgress(){
        pbWebLoad.setProgress(0);
        if(handler.hasMessages(1)){
            handler.removeMessages(1);
        }
        pbWebLoad.setVisibility(View.GONE);
    }
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Real progress is taken only above 60 and only when it is ahead of the bar. With the
            // bar at 30, a report of 70 sets the bar to 70 and cancels the tick chain, because
            // ticks are only re-posted from handleMessage; a report of 50 is ignored.
            if(pbWebLoad.getProgress()<newProgress && newProgress>60) {
                pbWebLoad.setProgress(newProgress);
                if(handler.hasMessages(1)){
                    handler.removeMessages(1);
                }
            }

        }
    }
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s, boolean b) {
            // Returning false lets the WebView load every address itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            // Shows the bar again for each new page but does not restart the ticks.
            pbWebLoad.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            hideProgress();
            LogUtils.e(TAG,s);
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s2) {
            hideProgress();
        }

    }
    /**
     * Created in onCreate without a Looper, so it runs on the main thread's looper and may touch
     * the views.
     */
    private class MainHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick adds 1 every 100 ms while progress is at most 95, so the ticks stop at 96;
            // starting from 0 that takes about 9.6 s.
            if(pbWebLoad.getProgress()<=95) {
                pbWebLoad.setProgress(pbWebLoad.getProgress()+1);
                handler.sendEmptyMessageDelayed(1,100);
            }
        }
    }
}
