/*
 * Settings screen for a circle's group chat. It reads the circle id, chat channel id, user role
 * and join type from the launching intent, then lets the user mute or pin the conversation, search
 * or clear its history, edit a remark, quit the circle, and, unless the role is 3, change who may
 * join through a bottom dialog. Switch changes are written to the local conversation store and
 * pushed to every registered RefreshListener. Join-type lookup, join-type updates and leaving the
 * circle are server requests passed to executeRequest. Closing the screen always goes through
 * back(), which returns RESULT_OK with flags saying whether history was cleared or the circle was
 * left.
 */
package com.zenvolio.core.circle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.activity.ChatHistorySearchActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.activity.RemarkActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsTypeGetResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.view.dialog.TextDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;

public class CircleSettingActivity extends AppBarActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchButton notifyMsgSwitchButton;
    private SwitchButton setTopSwitchButton;
    /**
     * Loaded in initView; when no stored conversation exists a placeholder with id -1 is used, and
     * that id suppresses every refreshConversation broadcast below.
     */
    private MessageConversation msgConversation;
    /**
     * Either the stored remark or the current role's nickname; passed to RemarkActivity and
     * replaced by its result.
     */
    private String showName;
    private TextView remarkTv;
    private String channelId;
    /**
     * Set after clearing history and after a successful leave; both are read only in back() so the
     * caller learns what changed.
     */
    private boolean isClearMsg;
    private boolean isExitGroup;
    /**
     * Circle id from the "apiCid" extra, 0 when absent; sent as "cid" in every request and used as
     * the remark key.
     */
    private long cid;
    /**
     * Role from "club_role", default 1: role 1 never sees the quit button, role 2 loses the
     * manager row, role 3 loses the whole manager section and skips join-type loading.
     */
    private int useCircleRole = 1;

    // 添加成员
    private Dialog addPermissionDialog;
    /**
     * Check marks inside the join-permission dialog; exactly one is shown at a time through
     * selectedView.
     */
    private ImageView noAuthIv;
    private ImageView needAuthIv;
    private ImageView noAllAddIv;
    /**
     * The check mark currently visible; null until the first setAuthData call, so the first call
     * has nothing to hide.
     */
    private View selectedView;
    private TextView authTypeTv;
    /**
     * Join-type labels keyed 1 to 3; only built when the role is not 3, and setAuthData reads it,
     * so setAuthData must not run before the map exists.
     */
    private HashMap<Integer, String> authTypeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_setting);
        setAppBarTitle("设置");
        // Missing extras fall back to cid 0, a null channel id and role 1.
        cid = getIntent().getLongExtra("apiCid", 0);
        channelId = getIntent().getStringExtra("channel_id");
        useCircleRole = getIntent().getIntExtra("club_role", 1);
        initView();
    }

    private void initView() {
        boolean isNotifyMsg = false;
        boolean isSetTop = false;
        // Conversations are looked up per current user role and channel, so the same channel under
        // another role is a different record.
        msgConversation = ConversationHandler.getConversationByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
        if (msgConversation == null) {
            msgConversation = new MessageConversation();
            msgConversation.setId(-1L);
        } else {
            isNotifyMsg = msgConversation.getIsNotify();
            // A positive topOrder is taken to mean the conversation is pinned.
            if (msgConversation.getTopOrder() > 0) {
                isSetTop = true;
            }
        }

        if (useCircleRole != 1) {
            findViewById(R.id.quit_club_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.quit_club_btn).setOnClickListener(this);
        }

        notifyMsgSwitchButton = (SwitchButton) findViewById(R.id.notifyMsgSwitchButton);
        setTopSwitchButton = (SwitchButton) findViewById(R.id.setTopSwitchButton);
        remarkTv = (TextView) findViewById(R.id.tvRemark);
        // Remark type 3 keyed by the circle id as a string; the same pair is passed to
        // RemarkActivity in onClick.
        String remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(bindIid).getId(), 3, cid + "");
        if (TextUtils.isEmpty(remark)) {
            showName = BaseApplication.getCurrentUserRole(bindIid).getNickname();
        } else {
            showName = remark;
        }
        remarkTv.setText(showName);
        // The initial state is applied before the listener is attached, so restoring the stored
        // value does not fire onCheckedChanged and write it back.
        notifyMsgSwitchButton.setCheckedImmediately(isNotifyMsg);
        notifyMsgSwitchButton.setOnCheckedChangeListener(this);
        setTopSwitchButton.setCheckedImmediately(isSetTop);
        setTopSwitchButton.setOnCheckedChangeListener(this);
        findViewById(R.id.tvSearchMsg).setOnClickListener(this);
        findViewById(R.id.tvClearMsg).setOnClickListener(this);
        findViewById(R.id.notifyMsgPanel).setOnClickListener(this);
        findViewById(R.id.setTopPanel).setOnClickListener(this);
        findViewById(R.id.ll_set_manager).setOnClickListener(this);
        findViewById(R.id.ll_set_forbid).setOnClickListener(this);
        findViewById(R.id.ll_set_add_limit).setOnClickListener(this);
        findViewById(R.id.rlRemark).setOnClickListener(this);

        // The dialog's content is inflated once and reused; onClick dispatches its rows by view
        // id, mapping each to the same value as its tag.
        View view = getLayoutInflater().inflate(R.layout.dialog_circle_add_permission, null);
        View noAuthView = view.findViewById(R.id.ll_no_authentication);
        View needAuthView = view.findViewById(R.id.ll_need_authentication);
        View noAllAddView = view.findViewById(R.id.ll_no_all_add);
        noAuthView.setTag(1);
        needAuthView.setTag(2);
        noAllAddView.setTag(3);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        noAuthView.setOnClickListener(this);
        needAuthView.setOnClickListener(this);
        noAllAddView.setOnClickListener(this);
        noAuthIv = (ImageView) view.findViewById(R.id.img_no_authentication);
        needAuthIv = (ImageView) view.findViewById(R.id.img_need_authentication);
        noAllAddIv = (ImageView) view.findViewById(R.id.img_no_all_add);
        addPermissionDialog = new Dialog(this, R.style.MyDialog);
        addPermissionDialog.setContentView(view);
        addPermissionDialog.getWindow().setGravity(Gravity.BOTTOM);
        addPermissionDialog.getWindow().setWindowAnimations(R.style.SlideInUpSlideOutDownAnimation);

        authTypeTv = (TextView) findViewById(R.id.tv_au_type);

        // Must run after setContentView so the rows it hides exist.
        checkUseCircleRole();

        if (useCircleRole != 3) {
            authTypeMap = new HashMap<>();
            authTypeMap.put(1, "加入免身份验证    ");
            authTypeMap.put(2, "加入需要身份验证");
            authTypeMap.put(3, "不允许任何人加入");
            // The intent value is shown at once (default 2) and then overwritten by the server
            // value when loadAuthData succeeds.
            int intoType = getIntent().getIntExtra("club_into_type", 2);
            setAuthData(intoType);
            loadAuthData();
        }
    }

    /**
     * Hides the previous check mark before choosing the new one, so at most one of the three stays
     * visible.
     */
    private void setAuthData(int intoType) {
        if (selectedView != null) {
            selectedView.setVisibility(View.INVISIBLE);
        }
        // For example, intoType 3 selects noAllAddIv and sets the label stored under key 3.
        if (intoType == 1) {
            selectedView = noAuthIv;
        } else if (intoType == 2) {
            selectedView = needAuthIv;
        } else if (intoType == 3) {
            selectedView = noAllAddIv;
        } else {
            intoType = 1;
            selectedView = needAuthIv;
        }
        authTypeTv.setText(authTypeMap.get(intoType));
        selectedView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for the circle's current join type; the UI only changes on a successful
     * response, and a failed request shows nothing beyond the base error listener's handling.
     */
    private void loadAuthData() {
        ApiParam params = new ApiParam();
        params.setUrl(Url.CLUBS_TYPE_GET_URL);
        params.setResponseClazz(ClubsTypeGetResponse.class);
        params.putParam("cid", cid);
        ApiRequest<ClubsTypeGetResponse> request = new ApiRequest<>(params,
                new MyResponseListener<ClubsTypeGetResponse>(this) {

                    @Override
                    public void onResponse(ClubsTypeGetResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // The response data is the integer join type, fed straight to
                            // setAuthData.
                            int intoType = response.getData();
                            setAuthData(intoType);
                        } else {
                            BaseUtils.showToast(CircleSettingActivity.this, "获取圈子认证权限失败");
                        }
                    }
                }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Role 2 keeps the manager section but not the manager-setting row; role 3 loses the section
     * entirely.
     */
    private void checkUseCircleRole() {
        if (useCircleRole == 2) {
            findViewById(R.id.ll_set_manager).setVisibility(View.GONE);
        }
        if (useCircleRole == 3) {
            findViewById(R.id.ll_manager).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mute state is kept in the in-memory conversation and in the database, then listeners are
        // told only if the conversation really exists.
        if (buttonView == notifyMsgSwitchButton) {
            msgConversation.setIsNotify(isChecked);
            ConversationHandler.updateConversationNotify(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, isChecked);
            if (msgConversation.getId() != -1) {
                for (RefreshCallback.RefreshListener listener : RefreshCallback.getInstance().getListeners()) {
                    listener.refreshConversation(msgConversation);
                }
            }
        } else if (buttonView == setTopSwitchButton) {
            // Pinning is written through ConversationHandler by user role and channel; listeners
            // get the same conversation object afterwards.
            ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, isChecked);
            if (msgConversation.getId() != -1) {
                for (RefreshCallback.RefreshListener listener : RefreshCallback.getInstance().getListeners()) {
                    listener.refreshConversation(msgConversation);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Each branch matches a view id registered in initView, including the dialog rows.
        if (vId == R.id.rlRemark) {
            Intent it = RemarkActivity.getIntent(this, 3, "" + cid, showName);
            // Request code 100 is matched in onActivityResult to pick up the new remark.
            startActivityForResult(it, 100);
        } else if (vId == R.id.notifyMsgPanel) {
            notifyMsgSwitchButton.toggle();
        } else if (vId == R.id.setTopPanel) {
            setTopSwitchButton.toggle();
        } else if (vId == R.id.tvSearchMsg) {
            Intent intent = new Intent(this, ChatHistorySearchActivity.class);
            intent.putExtra("channel_id", channelId);
            // Uses the conversation's own role id when it is nonzero, otherwise the current user's
            // role id.
            intent.putExtra("role_id", msgConversation.getRoleId() != 0 ? msgConversation.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId());
            startActivity(intent);
        } else if (vId == R.id.tvClearMsg) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定清空当前聊天记录？");
            dialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Messages are deleted first, then the conversation's latest-message info is
                    // reset to empty text, so list screens stop showing the removed content.
                    MessageHandler.clearMessageChatByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                    ConversationHandler.updateConversationLatestInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, "", 1);
                    isClearMsg = true;
                    BaseUtils.showToast(CircleSettingActivity.this, "清空聊天记录成功");
                    if (msgConversation.getId() != -1) {
                        for (RefreshCallback.RefreshListener listener : RefreshCallback.getInstance().getListeners()) {
                            listener.refreshConversation(msgConversation);
                        }
                    }
                }
            });
        } else if (vId == R.id.quit_club_btn) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("如果退出，本地聊天记录将会被删除？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The leave request is asynchronous; the dialog closes immediately and the
                    // outcome arrives in exitCircle's listeners.
                    exitCircle();
                    dialog.dismiss();
                }
            });
        } else if (vId == R.id.ll_set_manager) {
            Intent intent = CircleSettingManagerActivity.newIntent(this, cid);
            startActivity(intent);
        } else if (vId == R.id.ll_set_forbid) {
            Intent forbid = CircleSettingForbidActivity.newIntent(this, cid, useCircleRole);
            startActivity(forbid);
        } else if (vId == R.id.ll_set_add_limit) {
            // The dialog was built in initView; changes only take effect through the row clicks
            // below.
            addPermissionDialog.show();
        } else if (vId == R.id.ll_no_authentication) {
            // Each row sends an update; the check mark moves and the dialog closes only after the
            // server reports success.
            setCircleAddPermission(1);
        } else if (vId == R.id.ll_need_authentication) {
            setCircleAddPermission(2);
        } else if (vId == R.id.ll_no_all_add) {
            setCircleAddPermission(3);
        } else if (vId == R.id.cancel) {
            addPermissionDialog.dismiss();
        } else {
            // Any other id is left to the base activity.
            super.onClick(v);
        }
    }

    @Override
    public void onAppBarLeftClick() {
        // Both the app bar's left button and the system back key end up in back(), so a result is
        // always set.
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Reports isClearMsg and isExitGroup under fixed extra keys with RESULT_OK, then finishes.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("extra_is_clear_msg", isClearMsg);
        intent.putExtra("extra_is_exit_group", isExitGroup);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 用户退出圈子
     */
    private void exitCircle() {
        // Asks the server to remove the current user from circle cid; local data is touched only
        // after a successful response.
        ApiParam params = new ApiParam();
        params.setResponseClazz(ApiResponse.class);
        params.setUrl(Url.CLUBS_MEMBERS_LEAVE_URL);
        params.putParam("cid", cid);
        ApiRequest<ApiResponse> request = new ApiRequest<>(params,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (!response.isSuccess()) {
                            BaseUtils.showToast(getApplicationContext(), "退出失败");
                        } else {
                            BaseUtils.showToast(getApplicationContext(), "退出成功");
                            // On success the flag is set, the local club and its chat conversation
                            // are deleted, the me page is told to refresh its counts, and back()
                            // closes the screen.
                            isExitGroup = true;
                            // 更新个人圈子的数据，以及我的页面的计数
                            CircleHandler.deleteClub(cid, BaseApplication.getCurrentUserRole(bindIid).getId());
                            // The conversation to delete is found by the channel id derived from
                            // cid, not by the channel id passed to this screen.
                            ConversationHandler.deleteConversationByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), ChatActivity.getClubChatChannelId(cid));
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            back();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(getApplicationContext(), "退出失败");
            }
        });
        executeRequest(request);
    }

    /**
     * type is final so the response listener can show the same value the server accepted.
     */
    private void setCircleAddPermission(final int type) {
        ApiParam params = new ApiParam();
        params.setUrl(Url.CLUBS_UPDATE_TYPE_URL);
        params.setResponseClazz(ApiResponse.class);
        params.putParam("cid", cid);
        params.putParam("intoType", type);
        ApiRequest<ApiResponse> request = new ApiRequest<>(params,
                new MyResponseListener<ApiResponse>(this) {

                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // Updating only on success keeps the displayed join type in line with
                            // the server.
                            setAuthData(type);
                            addPermissionDialog.dismiss();
                        } else {
                            BaseUtils.showToast(CircleSettingActivity.this, "服务器出错");
                        }
                    }
                }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 is handled; other codes fall through doing nothing.
        switch (requestCode) {

            case 100:
                // 更改备注返回
                if (resultCode == RESULT_OK) {
                    // The remark screen returns the new text under "result_new_remark", which
                    // becomes the shown name and the value passed on the next edit.
                    showName = data.getStringExtra("result_new_remark");
                    remarkTv.setText(showName);
                }
        }
    }
}
