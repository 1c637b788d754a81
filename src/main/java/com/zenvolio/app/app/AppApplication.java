/*
 * Application class that installs MultiDex and, in onCreate, passes this module's activity,
 * dialog, protocol and handler classes to the core managers. The other overrides carry out
 * requests from the base class. logout opens a guide or login screen tagged with a "from" code,
 * the background-play pair starts and stops a playback service, and callBackApp sends a numeric
 * type to a goods page, an event page or an order confirmation built from JSON.
 */
package com.zenvolio.app.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alivc.player.AliVcMediaPlayer;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.aliplayer.AliLiveVideoPlayFragment;
import com.zenvolio.app.module.aliplayer.BackgroundPlayService;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.running.utils.MapUtil;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.signin.GuideViewActivity;
import com.zenvolio.app.module.shopping.util.ShoppingSysMsgAcceptor;
import com.zenvolio.app.util.bridge.BridgeHandlerUrl;
import com.zenvolio.app.util.protocol.ProtocolHandler;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.order.OrderManager;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.util.share.ShareDialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, after super, so classes in secondary dex
        // files can be loaded before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AliVcMediaPlayer.init(getApplicationContext(), "");
        // Called only to create the MapUtil singleton early; its return value is not used.
        MapUtil.getInstance();
        ProtocolHandleManager.setProtocolClass(ProtocolHandler.class);
        PersonalPageManager.setPersonalPageActivity(PersonalProfileActivity.class);
        BridgeWebView.setHanlderUrlClazz(BridgeHandlerUrl.class);
        IndexManager.setIndexActivity(IndexActivity.class);
        ShareDialogManager.setShareDialogClass(ShareDialog.class);
        OrderManager.setOrderConfirmActivity(OutdoorsOrderConfirmActivity.class);
        ChatService.setShoppingInterface(new ShoppingSysMsgAcceptor());
        // clazz is not declared in this class, so it comes from BaseApplication; here it is set to
        // the live-video player fragment class.
        clazz = AliLiveVideoPlayFragment.class;
    }

    @Override
    public void logout(Context context,boolean isVisitor) {
        Intent intent;
        if (context instanceof SuperActivity) {
        }
        // The company_type string resource picks the screen. For "15" it opens GuideViewActivity
        // with from set to 2 for visitors and 3 for others; for any other value it opens
        // NewLoginActivity with from set to 2 or 4.
        if (TextUtils.equals(context.getString(R.string.company_type),"15")) {
            intent = new Intent(context, GuideViewActivity.class);
            if (isVisitor){
                intent.putExtra("from",2);
            }else{
                intent.putExtra("from",3);
            }

        } else {
            intent = new Intent(context, NewLoginActivity.class);
            if (isVisitor) {
                intent.putExtra("from",2);
            }else{
                intent.putExtra("from",4);
            }
        }
        // Starting an activity from a context that is not an Activity, such as the application
        // itself, needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Intent getRescueTaskIntent(Context context, long clubId) {
        return RescueTaskActivity.newIntentWithClubId(context, clubId);
    }

    @Override
    public void startRunActivity(Context context) {
        context.startActivity(new Intent(context, MainRunActivity.class));
    }

    @Override
    public void startBackgroundService(String mCurrentUrl, int mCurrentPosition) {
        // The URL and the playback position travel as the "url" and "position" extras, and the
        // service is started through the application context.
        Intent intent = new Intent(getContext(), BackgroundPlayService.class);
        intent.putExtra("url", mCurrentUrl);
        intent.putExtra("position", mCurrentPosition);
        this.getContext().getApplicationContext().startService(intent);
    }

    @Override
    public void stopBackgroundService() {
        // The base class's stop step runs first, and then the playback service is stopped.
        super.stopBackgroundService();
        Intent intent = new Intent(getContext(), BackgroundPlayService.class);
        this.getContext().getApplicationContext().stopService(intent);
    }

    @Override
    public void callBackApp(int type, Activity activity, Object object) {
        // Type 1 needs an Integer for GoodsDetailActivity.newIntent, type 3 needs a Long that
        // becomes the event page's "id" extra, and type 2 needs an object whose string form is
        // JSON. For types 1 and 3, an object of the wrong class is ignored, and any other type
        // does nothing.
        if (type == 1){
            if (object instanceof Integer){
                Intent intent = GoodsDetailActivity.newIntent(activity, (Integer) object);
                activity.startActivity(intent);
            }
        }else if (type == 3){
            if (object instanceof Long){
                Intent it = new Intent(context,EventInfoActivity.class);
                it.putExtra("id",((Long) object).longValue());
                context.startActivity(it);
            }
        }else if (type == 2){
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                String name = jsonObject.optString("name");
                String phone = jsonObject.optString("phone");
                String property = jsonObject.optString("property");
                int orderType = jsonObject.optInt("orderType");
                long iid = jsonObject.optLong("iid");
                // property is itself a JSON string inside the outer object. Its type, idCode,
                // startDate and endDate are added to the same map as name and phone, and the map
                // is turned into Gson JSON that becomes the third argument of the order screen.
                JSONObject json = new JSONObject(property);
                Map<String, Object> map = new HashMap<>();
                map.put("name", name);
                map.put("phone", phone);
                map.put("type", json.optInt("type"));
                map.put("idCode", json.optString("idCode"));
                map.put("startDate", json.optString("startDate"));
                map.put("endDate", json.optString("endDate"));
                OutdoorsOrderConfirmActivity.startActivityForResultForActivity(activity, orderType, "",
                        "", MyGsonUtils.toJson(map), null, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
