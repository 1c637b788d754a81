/*
 * Receives the callback WeChat sends after a login or share request and routes the result to
 * whichever listener is waiting. onCreate hands the launching intent to the WeChat SDK, which
 * calls back onResp. onResp first passes any authorization response to a login listener through
 * backLogin, then reports share outcomes through the WeixinShareUtils callback, shows a toast and
 * closes. The auth state string decides the route: "finger_login" and "finger_get_code" go to
 * separate listeners and skip the toast.
 */
package com.zenvolio.app3045.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.zenvolio.app.third.wechat.WXLoginUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.openapi.wechat.WXLoginCallBackListener;
import com.zenvolio.core.openapi.wechat.WeixinGetCodeUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends SuperActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // The third argument false turns off the SDK's app signature check; handleIntent parses
        // the intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, BaseUtils.getWeixinAppkey(this), false);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests initiated from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs before the switch for every response, so a waiting login listener gets its code, or
        // null, even on denial or cancel.
        backLogin(resp);
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                WeixinShareUtils.Callback callback = WeixinShareUtils.getInstance().getCallback();
                if (callback != null) {
                    callback.onFailure();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                WeixinShareUtils.Callback callback1 = WeixinShareUtils.getInstance().getCallback();
                if (callback1 != null) {
                    callback1.onFailure();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // For the two known auth states backLogin has already delivered the code, so the
                // activity closes with no toast and no share callback.
                if (resp instanceof SendAuth.Resp) {
                    String state = ((SendAuth.Resp) resp).state;
                    if ("finger_login".equals(state)) {
                        finish();
                        return;
                    } else if ("finger_get_code".equals(state)) {
                        finish();
                        return;
                    }
                }
                result = R.string.errcode_success;
                WeixinShareUtils.Callback callback2 = WeixinShareUtils.getInstance().getCallback();
                if (callback2 != null) {
                    callback2.onSuccess();
                }
                break;
            default:
                result = R.string.errcode_unknown;
                WeixinShareUtils.Callback callback3 = WeixinShareUtils.getInstance().getCallback();
                if (callback3 != null) {
                    callback3.onFailure();
                }
                break;
        }
        // Every branch that reaches this point sets result to a string resource id; the check
        // skips the toast if the activity is already closing.
        if (!isFinishing()) {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Only SendAuth responses are handled. Example: state "finger_get_code" with errCode 0 and
     * code "abc" gives the WeixinGetCodeUtils listener "abc", and any nonzero errCode gives it
     * null. An unrecognized state always gives the WXLoginUtils listener null, whatever the
     * errCode.
     */
    private void backLogin(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            String state = ((SendAuth.Resp) resp).state;
            if ("finger_login".equals(state)) {
                WXLoginCallBackListener linstener1 = WXLoginUtils.getLinstener();
                if (linstener1 != null) {
                    if (resp.errCode == 0) {
                        linstener1.loginCallBack(code);
                    } else {
                        linstener1.loginCallBack(null);
                    }
                }
            } else if ("finger_get_code".equals(state)) {
                WXLoginCallBackListener linstener2 = WeixinGetCodeUtils.getListener();
                if (linstener2 != null) {
                    if (resp.errCode == 0) {
                        linstener2.loginCallBack(code);
                    } else {
                        linstener2.loginCallBack(null);
                    }
                }
            } else {
                WXLoginCallBackListener linstener = WXLoginUtils.getLinstener();
                if (linstener != null) {
                    linstener.loginCallBack(null);
                }
            }
        }
    }
}
