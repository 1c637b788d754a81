// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK: there is no Weibo client here,
// so the share client it makes reports no Weibo app and answers every request "not shared".
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                // Never calls response here; the SDK passes it the intent's share result.
                return false;
            }
        };
    }
}
