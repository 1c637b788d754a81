/*
 * On any broadcast it receives, with no check of the intent's action, it creates a WeChat API
 * object and registers the app using the key from the weixin_key string resource.
 */
package com.zenvolio.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxRegisterReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(context.getString(R.string.weixin_key));
    }
}
