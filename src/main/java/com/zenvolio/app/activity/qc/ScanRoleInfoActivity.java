/*
 * Shows the profile of a role read from a JSON intent extra and turns the single action button
 * into one of several flows chosen by the role's friend type: open a friend-request screen, open a
 * chat, or join the role's interest and then send a friend request. The parsed RoleScanInfo is
 * held in one field that every click listener and network callback reads after onCreate has set
 * it. The join flow is a chain: createRole posts to the role-creation endpoint, stores the
 * returned roles in a background task, and only in that task's onPostExecute calls applyFriend,
 * which may then open IndexActivity before finishing.
 */
package com.zenvolio.app.activity.qc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RoleScanInfo;
import com.zenvolio.app.network.restful.api.request.account.RolesV2CreateResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.List;

public class ScanRoleInfoActivity extends AppBarActivity {
    private TextView nameTv;
    private TextView hintTv;
    private TextView worldTv;
    private TextView signTv;
    private Button actionTv;
    private ImageView avatarIv;
    /**
     * Set once in setData and read later by every button listener and by the applyFriend callback;
     * it stays null if the activity finishes early for lack of data.
     */
    private RoleScanInfo roleScanInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sacned_role_info);
        setAppBarTitle("详细资料");
        nameTv = (TextView) findViewById(R.id.name);
        hintTv = (TextView) findViewById(R.id.hint);
        actionTv = (Button) findViewById(R.id.action);
        worldTv = (TextView) findViewById(R.id.world);
        signTv = (TextView) findViewById(R.id.sign_result);
        avatarIv = (ImageView) findViewById(R.id.head_img);

        // The caller passes the scanned role as a JSON string under "extra_data"; when it is
        // missing or empty the screen shows a load-failure toast and finishes without calling
        // setData.
        String data = getIntent().getStringExtra("extra_data");
        if (TextUtils.isEmpty(data)) {
            BaseUtils.showToast(this, "数据加载失败");
            finish();
        } else {
            setData(data);
        }
    }

    private void setData(String data) {
        // Gson maps the JSON onto RoleScanInfo by field name; a string that is not valid JSON
        // makes fromJson throw here, before any view is filled.
        roleScanInfo = new Gson().fromJson(data, RoleScanInfo.class);
        nameTv.setText(roleScanInfo.getNickname());
        // An empty or null signature falls back to a fixed placeholder text instead of leaving the
        // line blank.
        if (TextUtils.isEmpty(roleScanInfo.getSignature())) {
            signTv.setText("暂无签名");
        } else {
            signTv.setText(roleScanInfo.getSignature());
        }
        worldTv.setText("来自 “" + roleScanInfo.getInterestName() + "” 的人物");

        // The image URL is passed through transformImageUrl with 60 by 60 as the requested size, a
        // circular placeholder shows while loading, and the result is centre-cropped and then cut
        // to a circle.
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(roleScanInfo.getImgPath(), 60.0F, 60.0F))
                .placeholder(R.drawable.placeholder_circle_head_image)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this))
                .into(avatarIv);

        // A sex value of 1 selects the male pronoun and any other value, including 0, selects the
        // female one; the pronoun is only used in the hint text of case 4.
        String sex;
        if (roleScanInfo.getSex() == 1) {
            sex = "他";
        } else
            sex = "她";

        // The friend type picks the button label and its click behaviour; a value outside 1 to 5
        // matches no case, so the button keeps its layout text and gets no listener.
        switch (roleScanInfo.getFriendType()) {
            case 1:
                actionTv.setText("加好友");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the scanned role id is passed here; case 5 opens the same screen
                        // but also sends the user's own role id for the role's interest.
                        Intent intent = new Intent(ScanRoleInfoActivity.this, FriendApplyVerifyActivity.class);
                        intent.putExtra("role_id", roleScanInfo.getId());
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                actionTv.setText("发消息");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A Contact is built from the scanned role so ChatActivity can open with
                        // from 1 and type 1; this screen then finishes so going back skips it.
                        Contact contact = new Contact();
                        contact.setId(roleScanInfo.getId());
                        contact.setUserId(roleScanInfo.getUid());
                        contact.setImgPath(roleScanInfo.getImgPath());
                        contact.setNickename(roleScanInfo.getNickname());

                        Intent it = new Intent(ScanRoleInfoActivity.this, ChatActivity.class);
                        it.putExtra("from", 1);
                        it.putExtra("contact", contact);
                        it.putExtra("type", 1);
                        startActivity(it);

                        finish();
                    }
                });
                break;
            case 3:
                actionTv.setText("发消息");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // rid is the user's own role in the scanned role's interest, and the
                        // channel id is derived from both sides' user id and role id pairs.
                        long rid = AppApplication.getRoleIdByInterestId(roleScanInfo.getInterestId());

                        String channelId = ChatActivity.getChannelId(roleScanInfo.getUid(), roleScanInfo.getId(), AppApplication.getLoginUserId(), rid);

                        MessageConversation messageConversation = new MessageConversation();
                        messageConversation.setChannelId(channelId);
                        messageConversation.setRoleId(rid);
                        // The receiving role id comes from the current user role for bindIid,
                        // which must be non-null or this call throws.
                        messageConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                        messageConversation.setAvatar(roleScanInfo.getImgPath());
                        messageConversation.setName(roleScanInfo.getNickname());
                        messageConversation.setType(1);
                        messageConversation.setLatestMsgTime(System.currentTimeMillis());
                        messageConversation.setLabel(roleScanInfo.getLabel());
                        // The conversation is saved to the local store first and then handed to
                        // ChatActivity as JSON under "obj", with from set to 2 and the same type
                        // value of 1.
                        ConversationHandler.saveConversation(messageConversation);

                        Intent intent = new Intent(ScanRoleInfoActivity.this, ChatActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("type", messageConversation.getType());
                        intent.putExtra("obj", MyGsonUtils.toJson(messageConversation));
                        startActivity(intent);

                        finish();
                    }
                });
                break;
            case 4:
                // The hint is made visible only in this branch, naming the interest the user must
                // join and using the pronoun chosen above.
                hintTv.setVisibility(View.VISIBLE);
                hintTv.setText("你必须加入 ”" + roleScanInfo.getInterestName() + "” 才能添加" + sex + "为你的好友，加入后自动发送好友申请");
                actionTv.setText("加入 ”" + roleScanInfo.getInterestName() + "“并加好友");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the check fails the click does nothing, with no message shown;
                        // otherwise createRole runs, which leads to applyFriend once the new role
                        // is stored.
                        boolean canAddRole = checkIfCanAddRole(roleScanInfo.getInterestId(), roleScanInfo.getOperateType());
                        if (canAddRole) {
                            createRole(roleScanInfo.getInterestId(), roleScanInfo.getId(), AppApplication.getCurrentUserRole(bindIid).getNickname());
                        }
                    }
                });
                break;
            case 5:
                actionTv.setText("加好友");
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ScanRoleInfoActivity.this, FriendApplyVerifyActivity.class);
                        intent.putExtra("role_id", roleScanInfo.getId());
                        // Although the extra is named "interest_id", the value put under it is the
                        // user's role id for that interest, not the interest id itself.
                        long myRid = AppApplication.getRoleIdByInterestId(roleScanInfo.getInterestId());
                        intent.putExtra("interest_id", myRid);
                        startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Returns false when there is no interest (id 0) or the operate type is 1, and true otherwise;
     * for example (12, 1) gives false and (12, 0) gives true.
     */
    private boolean checkIfCanAddRole(long interestId, int operateType) {
        if (interestId == 0
                || operateType == 1) {
            return false;
        }

        return true;
    }


    /**
     * 创建角色后申请好友
     */
    private void applyFriend(long applyId, final String roleName, final long interestId,
                             final boolean isCreateRoleAfter) {
        // The request message is the fixed prefix followed by the role name, and the world role id
        // is looked up at call time, so roles added by createRole just before are already visible
        // to this lookup.
        FriendsApplyParam params = new FriendsApplyParam(AppApplication.getAccessToken());
        params.setApiApplyId(applyId);
        params.setApiMessage("我是" + roleName);
        params.setApiWorldRid(AppApplication.getRoleIdByInterestId(interestId));
        ApiRequest request = new ApiRequest<>(params, new MyResponseListener<FriendsApplyResponse>(this) {
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Only createRole calls this method, and always with true; that path may open
                    // the index screen through transitionImageOrVideo before finishing, while the
                    // other path sets RESULT_OK and broadcasts a change to the "me" page.
                    if (isCreateRoleAfter) {
                        if (AppApplication.getRoleByInterestName(roleScanInfo.getInterestName()) != null) {
                            transitionImageOrVideo(AppApplication.getRoleByInterestName(roleScanInfo.getInterestName()));
                        }

                        BaseUtils.showToast(getApplicationContext(), "好友申请已发送");
                        finish();
                    } else {

                        BaseUtils.showToast(getApplicationContext(), "好友申请已发送");
                        //通知“我的”页面更新数据
                        LocalBroadcastUtils.notifyMePageDataChanged();
                        ScanRoleInfoActivity.this.setResult(RESULT_OK);

                        finish();
                    }

                } else {
                    // A reply that arrives but reports failure gets a different toast from a
                    // transport error, which the error listener below handles.
                    BaseUtils.showToast(ScanRoleInfoActivity.this, "申请好友失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(getApplicationContext(), "好友申请发送失败");
            }
        });
        executeRequest(request);
    }

    /**
     * 已登录且有角色时进入首页，然后关闭当前页面
     */
    private void transitionImageOrVideo(UserRole selectedRole) {
        // The index screen opens only when a user is logged in (id not 0), a role was found and
        // the role list is non-empty; in every case this screen finishes afterwards.
        if (AppApplication.getLoginUserId() != 0 && selectedRole != null) {
            List<UserRole> userRoleList = AppApplication.getUserRoleList();
            if (userRoleList != null && userRoleList.size() > 0) {
                Intent intent = new Intent(this, IndexActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * 创建角色。
     */
    private void createRole(final long interestId, final long rid, final String roleName) {
        // The current role for bindIid supplies the sex, user id, nickname and avatar, which are
        // sent unchanged as the profile of the new role in the joined interest.
        int sex = AppApplication.getCurrentUserRole(bindIid).getSex();
        final long uid = AppApplication.getCurrentUserRole(bindIid).getUid();
        final String username = AppApplication.getCurrentUserRole(bindIid).getNickname();
        final String avatarUrl = AppApplication.getCurrentUserRole(bindIid).getImgPath();

        ApiParam params = new ApiParam();
        params.setUrl(Url.ROLE_CREATE_V2_URL);
        params.setResponseClazz(RolesV2CreateResponse.class);
        params.putParam("uid", uid);
        params.putParam("deviceInfo", BaseUtils.getDeviceInfo());
        params.putParam("interestIds", interestId);
        params.putParam("nickname", username);
        params.putParam("sex", sex);
        params.putParam("imgPath", avatarUrl);

        ApiRequest request = new ApiRequest<>(params, new MyResponseListener<RolesV2CreateResponse>(this, false) {
            @Override
            public void onResponse(final RolesV2CreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(ScanRoleInfoActivity.this, "加入成功，正在添加好友");
                    // The list, preference and application-state updates run off the main thread;
                    // onPostExecute then runs on the main thread, so applyFriend starts only after
                    // the new roles are registered and its role lookup can find them.
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            List<UserRole> userRoleList = response.getRolesList();
                            if (userRoleList != null) {
                                for (UserRole userRole : userRoleList) {
                                    // Each returned role gets a boolean preference set to true,
                                    // keyed by its id as a string.
                                    SharedPreferencesUtils.put("" + userRole.getId(), true);
                                }
                            }
                            // The avatar URL is stored only when it is non-empty, so an empty
                            // value never overwrites an earlier saved one.
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                SharedPreferencesUtils.put("avatar_url", avatarUrl);
                            }
                            AppApplication.addUserRolesToList(userRoleList);
                            AppApplication.setAvatars(response.getAvatars());
                            if (userRoleList != null && !userRoleList.isEmpty()) {
                                // The first role in the response becomes the current role; if the
                                // list is null or empty the current role stays as it was.
                                AppApplication.setCurrentUserRole(userRoleList.get(0), false);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object data) {
                            applyFriend(rid, roleName, interestId, true);
                        }
                    });
                } else {
                    // A reply that reports failure shows a join-failure toast and stops the chain,
                    // so no friend request is sent.
                    BaseUtils.showToast(ScanRoleInfoActivity.this, "加入失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error is passed only to the base listener, with no toast of its own
                // here, and the friend request is not sent.
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

}
