/*
 * Joins the current user to an interest by creating a role in it, and reports the outcome through
 * JoinInListener with state 0 for success and 1 for failure. The short overload first blocks
 * guests, who are logged out and get no callback. The full overload skips the request when a role
 * for the interest already exists. Otherwise it copies the profile of the role bound to the
 * activity's interest into a create request. On success it updates the application's cached roles
 * and avatars and broadcasts a red-dot notice, then calls back.
 */
package com.zenvolio.core.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RolesV2CreateSimpleResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class JoinInInterestUtil {
    public static void JoinInInterestRequest(SuperActivity activity ,long iid,  final JoinInListener listener){
        // A guest returns without calling the listener, because checkLogin has already started a
        // logout.
        if(GuestUtils.checkLogin(activity)){
            return;
        }else{
            JoinInInterestRequest(activity, iid, true, listener);
        }
    }

    public static void JoinInInterestRequest(final SuperActivity activity , final long iid, boolean isShowPro, final
    JoinInListener
            listener){
        UserRole role = BaseApplication.getRoleByInterestId(iid);
        // The user is already a member, so success is reported with null roles; listeners must
        // therefore accept null on state 0.
        if(role != null){
            if(listener != null){
                listener.back(0 , null);
            }
            return;
        }
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(RolesV2CreateSimpleResponse.class);
        apiParam.setUrl(Url.ROLES_V2_CREATE_SIMPLE_URL);

        // The new role copies nickname, avatar, sex, uid and visibility from the role of the
        // activity's bound interest. That role must exist, or the next line throws.
        UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        String isOpen = String.valueOf(userRole.isRolePublic());
        String imgPath = userRole.getImgPath();
        String nickname = userRole.getNickname();
        int sex = userRole.getSex();
        long uid = userRole.getUid();
        String deviceInfo = BaseUtils.getDeviceInfo();
        apiParam.putParam("deviceInfo", deviceInfo);
        apiParam.putParam("imgPath", imgPath);
        apiParam.putParam("interestId", iid);
        apiParam.putParam("nickname", nickname);
        apiParam.putParam("rolePublic", isOpen);
        apiParam.putParam("sex", sex);
        apiParam.putParam("uid", uid);
        ApiRequest<RolesV2CreateSimpleResponse> request = new ApiRequest<>(apiParam, new MyResponseListener<RolesV2CreateSimpleResponse>(activity){
            @Override
            public void onResponse(RolesV2CreateSimpleResponse rolesV2CreateSimpleResponse) {
                super.onResponse(rolesV2CreateSimpleResponse);
                if(rolesV2CreateSimpleResponse.isSuccess()){
                    BaseApplication.addUserRolesToList(rolesV2CreateSimpleResponse.getRolesList());
                    BaseApplication.setAvatars(rolesV2CreateSimpleResponse.getAvatars());
                    // Application-wide state is updated before the broadcast and the callback, so
                    // receivers and the listener both see the new role list.
                    BaseApplication.isJoinWorld = true;
                    // This local broadcast goes to receivers registered for this action and is
                    // used to show a red dot.
                    Intent mIntent = new Intent("com.zenvolio.IndexActivity.LEFT_TOP_RED_DOT_SHOW");
                    LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getContext());
                    mLocalBroadcastManager.sendBroadcast(mIntent);
                    if(listener != null){
                        listener.back(0 , rolesV2CreateSimpleResponse.getRolesList());
                    }
                }else{
                    if(listener != null){
                        listener.back(1 , null);
                    }
                }
            }

        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and unsuccessful responses both report state 1 with null roles.
                super.onErrorResponse(error);
                if(listener != null){
                    listener.back(1 , null);
                }
            }
        });
        // isShowPro is handed to the activity's request executor; the short overload always passes
        // true.
        activity.executeRequest(request, isShowPro);
    }

    public interface JoinInListener {
        void back(int state, List<UserRole> roles);
    }
}
