/*
 * Adds the app's standard page-callable handlers to the bridge view at construction time. Every
 * constructor registers getAppInfo and getUserInfoByIid. When the context is a SuperActivity, it
 * also registers getUserInfo and login, using the current role for that activity's bound iid; any
 * other context only gets a toast. Screens that need previewImages, pageNotExist or openMap
 * register them through the public methods, and registering a name again replaces the earlier
 * handler.
 */
package com.zenvolio.core.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.PackageInfoUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBridgeWebView extends BridgeWebView{
    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerBaseHandler(context);
    }

    public MyBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerBaseHandler(context);
    }

    public MyBridgeWebView(Context context) {
        super(context);
        registerBaseHandler(context);
    }

    private void registerBaseHandler(Context context) {
        registerAppInfo();
        registerRoleInfoByIid();
        // Without a SuperActivity there is no bound iid, so the two role-based handlers stay
        // unregistered. The role is looked up once, so getUserInfo keeps answering with the role
        // object found at construction.
        if(context instanceof SuperActivity) {
            registerRoleInfo(BaseApplication.getCurrentUserRole(((SuperActivity)context).getBindIid()));
            registerGuestLogin(BaseApplication.getCurrentUserRole(((SuperActivity)context).getBindIid()));
        } else {
            BaseUtils.showToast(context,"参数错误");
        }
    }

    public void registerGuestLogin(final UserRole userRole) {
        // The handler ignores its data, sends no reply and logs the user out through the
        // application. The cast of getContext() relies on a SuperActivity, which
        // registerBaseHandler checks before calling this.
        registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                SuperActivity activity = (SuperActivity) getContext();
                ((BaseApplication)activity.getApplication()).logout(getContext(),true);
            }
        });
    }

    private void registerAppInfo() {
        registerHandler("getAppInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                // The reply has the shape
                // {"success":1,"appInfo":{"os":"android","version":...,"versionCode":...,"color":...}}.
                // If building it throws partway, the partial object is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("success",1);
                    JSONObject obj = new JSONObject();
                    obj.put("os", "android");
                    obj.put("version", PackageInfoUtils.getVersion(BaseApplication.getContext()).versionName);
                    obj.put("versionCode",PackageInfoUtils.getVersion(BaseApplication.getContext()).versionCode);
                    // substring(2) drops the alpha byte from the ARGB hex string. For example,
                    // 0xFF3399CC gives "ff3399cc" and then "3399cc".
                    obj.put("color",Integer.toHexString(getResources().getColor(R.color.blue)).substring(2));
                    jsonObject.put("appInfo",obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // function is never null when this is reached from flushMessageQueue, which passes
                // a no-op when the page wants no answer.
                function.onCallBack(jsonObject.toString());
            }
        });
    }

    public void registerPreviewImg(final Activity activity) {
        registerHandler("previewImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    // Expects data such as {"pos":1,"imgs":["a.jpg","b.jpg"]}. pos defaults to 0,
                    // a missing or empty imgs array shows nothing, and no reply is sent.
                    JSONObject jsonObject = new JSONObject(data);
                    int pos = jsonObject.optInt("pos");
                    JSONArray jsonArray = jsonObject.optJSONArray("imgs");
                    if(jsonArray!=null&&jsonArray.length()>0) {
                        String[] images = new String [jsonArray.length()];
                        for(int i=0;i<jsonArray.length();i++) {
                            images[i] = jsonArray.optString(i);
                        }
                        BaseUtils.viewMultiImage(activity,images ,images,pos,true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerRoleInfoByIid() {
        // Looks up the role for any iid the page sends, not only the view's own iid.
        registerHandler("getUserInfoByIid", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                // Empty data, or data without a numeric iid (getLong throws), ends without any
                // reply to the page.
                if(!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        long iid = jsonObject.getLong("iid");
                        UserRole userRole = BaseApplication.getCurrentUserRole(iid);
                        JSONObject result = new JSONObject();
                        // Replies {"result":1,"rid":...,"uid":...} when the iid has a current
                        // role, otherwise {"result":0}.
                        if (userRole != null) {
                            result.put("result",1);
                            result.put("rid",userRole.getId());
                            result.put("uid",userRole.getUid());
                        } else {
                            result.put("result",0);
                        }
                        function.onCallBack(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void registerNoExist(final Activity mContext) {
        // Lets the page close the given activity. No reply is sent, and a null activity is
        // ignored.
        registerHandler("pageNotExist", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                if(mContext!=null) {
                    mContext.finish();
                }
            }
        });
    }

    public void registerStartMap(final Context mContext) {
        registerHandler("openMap", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    // Expects {"lat":...,"lng":...,"address":...}. A missing lat or lng becomes
                    // NaN through optDouble, a missing address becomes an empty string, and empty
                    // data opens nothing.
                    if(!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        Location location = new Location();
                        location.latitude = jsonObject.optDouble("lat");
                        location.longitude = jsonObject.optDouble("lng");
                        location.address = jsonObject.optString("address");
                        Intent intent = new Intent(mContext, MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat",location.latitude);
                        intent.putExtra("lng", location.longitude);
                        intent.putExtra("address", location.address);
                        mContext.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void registerRoleInfo(final UserRole userRole) {
        registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A missing role gets {"success":0} and returns early, so only one reply is
                    // ever sent.
                    if (userRole == null) {
                        jsonObject.put("success",0);
                        function.onCallBack(jsonObject.toString());
                        return;
                    }
                    jsonObject.put("success",1);
                    JSONObject obj = new JSONObject();
                    obj.put("nick_name", userRole.getNickname());
                    obj.put("iid", userRole.getInterestId());
                    obj.put("rid",userRole.getId());
                    obj.put("headImg",userRole.getImgPath());
                    obj.put("sex",userRole.getSex());
                    // uid comes from the logged-in user, while rid and iid come from the captured
                    // role.
                    obj.put("uid", BaseApplication.getLoginUserId());
                    String username = SharedPreferencesUtils.getString("login_username", null);
                    // The saved login name is added as mobile only when StringUtils.isPhoneNumber
                    // accepts it; otherwise the field is omitted.
                    if(!TextUtils.isEmpty(username)&& StringUtils.isPhoneNumber(username)) {
                        obj.put("mobile", username);
                    }
                    jsonObject.put("userInfo", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());
            }
        });
    }
}
