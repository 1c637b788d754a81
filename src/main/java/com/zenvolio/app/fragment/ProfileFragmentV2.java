/*
 * Shows one role's profile and the actions on it: cached profile JSON is read on a background task
 * and shown first, then the server is asked for a fresh copy, which is shown and written back to
 * the local cache. setUserProfile is where every result is applied: it copies fields, works out
 * whether the role is someone else or from another app, and sets the bottom-bar buttons and the
 * list adapter. The fields roleId, nickName, type and contact are shared between the loaders, the
 * click handler and the network callbacks. A local broadcast only raises a flag, and the refresh
 * runs later, when the page is resumed or shown.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileParam;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.database.handler.RoleProfileHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;

/**
 * 角色页面
 */
public class ProfileFragmentV2 extends SuperFragment implements View.OnClickListener, ContactHandler.ContactChangeListener {

    /**
     * Taken from the "roleId" argument; when it is not positive, lookups and requests go by
     * nickname instead. setUserProfile replaces it with the server's id for other people's
     * profiles, so later actions use the id even when the page was opened by name.
     */
    private long roleId;
    /**
     * Starts as the "nickname" argument, is replaced by the server's nickname in setUserProfile,
     * and by the edited name on request 107.
     */
    private String nickName;
    /**
     * Copied from the last applied profile; updateProfile treats -1 as "keep the cached value".
     */
    private int sex;
    private int level;

    private LinearLayout errorPage;
    private RelativeLayout profileRl;
    private View bottomBar;
    private TextView beFriendOrChatBtn;
    private View followOrCancelFollowView;
    private TextView followOrCancelFollowBtn;

    /**
     * True when the shown role's id differs from the current user's role for this activity's bound
     * interest id; it drives the bottom bar, the remark title and the own-profile bottom margin.
     */
    private boolean isOtherPeople;
    private boolean isSystemUser; //判断是否是后台系统用户
    /**
     * Worked out in setUserProfile by comparing the role's interest id with activity.getBindIid().
     */
    private boolean isOtherAppRole;//是否是其他应用的角色

    /**
     * Null until the first cached or server profile is applied; onClick checks it before building
     * an other-app conversation.
     */
    private RolesProfileResponse rolesProfileResponse;
    private ProfileAdapter mAdapter;

    /**
     * Set for the whole lifetime of an updateProfileHead request and cleared in both listeners, so
     * onResume and onHiddenChanged do not start a second request on top of it.
     */
    private boolean isRefreshing;
    /**
     * Stays -1 until changeBtnText (for non-system users), onChange, concern or addFriend sets it;
     * while it is -1, the friend/chat branch of onClick does nothing for ordinary users.
     */
    private int type = -1; //1发消息，2加好友，3查看好友请求

    /**
     * From the "from" argument; only the value 1 makes request 104 and a successful addFriend set
     * a result on the host activity.
     */
    private int source;

    private String signatureStr;
    private String avatarUrl;
    /**
     * An empty Contact from onCreateView, filled in setUserProfile when chat is possible or
     * replaced in onChange, and passed to ChatActivity under "contact".
     */
    private Contact contact;

    private RefreshBroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Raised by the receiver and cleared by whichever of onResume or onHiddenChanged consumes it
     * first.
     */
    private boolean isShouldUpdate;

    /**
     * Only the most recent task of each kind is kept, so onDestroy can cancel just that one.
     */
    private AsyncTask getUserProfileTask,saveRoleProfileTask,refreshUserProfileTask;

    /**
     * Only records that a refresh is due, so no request is sent while the page is off screen.
     */
    class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isShouldUpdate = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies only inside IndexActivity while the fragment is not hidden; in other hosts the
        // flag waits for onHiddenChanged.
        if (activity instanceof IndexActivity && !isHidden() && isShouldUpdate && !isRefreshing) {
            isShouldUpdate = false;
            // Passing false means a failed refresh keeps the current content instead of switching
            // to the error page.
            updateProfileHead(roleId, nickName, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when a fragment transaction shows or hides this page, in any host activity.
        if (!hidden && isShouldUpdate && !isRefreshing) {
            isShouldUpdate = false;
            updateProfileHead(roleId, nickName, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity instanceof IndexActivity) {
            IndexActivity mActivity = (IndexActivity) activity;
            mActivity.setAppBarTitle("");
            mActivity.setAppBarRightIcon(R.drawable.appbar_settings_selector);
        }
        // setAppBarBackground casts the host to AppBarActivity, so every host must be one.
        setAppBarBackground();//设置AppBar的背景
        // Created before any profile arrives, so a chat launch always has a Contact object to
        // pass.
        contact = new Contact();
        // The arguments bundle must be set; keys roleId, nickname, wheat and from are read here.
        roleId = getArguments().getLong("roleId");
        nickName = getArguments().getString("nickname");
        isSystemUser = getArguments().getBoolean("wheat");
        source = getArguments().getInt("from");
        // rootView must exist before initView, which finds all its views in it.
        rootView = layoutInflater.inflate(R.layout.fragment_profile_v2, container, false);
        initView();
        initReceiver();
        return rootView;
    }

    private void initView() {
        profileRl = (RelativeLayout) rootView.findViewById(R.id.profileRl);
        // On KitKat and up the status bar height is added to the top padding; for example, a top
        // padding of 16 with a 24 px status bar becomes 40.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
            profileRl.setPadding(profileRl.getPaddingLeft(), profileRl.getPaddingTop() + statusBarHeight,
                    profileRl.getPaddingRight(), profileRl.getPaddingBottom());
        }
        bottomBar = rootView.findViewById(R.id.bottomBar);
        errorPage = (LinearLayout) rootView.findViewById(R.id.error_page);
        // The retry view hides the error page and calls updateProfileHead with true, so a second
        // failure brings the error page back.
        errorPage.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.reload,
                "加载失败，请重新加载",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorPage.setVisibility(View.GONE);
                        profileRl.setVisibility(View.VISIBLE);
                        updateProfileHead(roleId, nickName,true);
                    }
                }, "重新加载"));
        beFriendOrChatBtn = (TextView) rootView.findViewById(R.id.beFriendOrChat);
        View befriendOrChatLayout = rootView.findViewById(R.id.llBeFriendOrChat);
        followOrCancelFollowView = rootView.findViewById(R.id.llFollowOrCancelFollow);
        followOrCancelFollowBtn = (TextView) rootView.findViewById(R.id.followOrCancelFollow);
        befriendOrChatLayout.setOnClickListener(this);
        followOrCancelFollowView.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.profileRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, com.zenvolio.core.R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));
        recyclerView.setItemAnimator(null);
        // The adapter receives the starting roleId, which is 0 or negative when the page was
        // opened by nickname.
        mAdapter = new ProfileAdapter(this, roleId);
        recyclerView.setAdapter(mAdapter);
        // Registers for contact changes; onDestroy removes this listener.
        ContactHandler.getInstance().addListener(this);
        // System users lose the follow button and its divider; the message button stays.
        if (isSystemUser) {
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
            followOrCancelFollowView.setVisibility(View.GONE);
        }
        // Starts the cache-then-server load; getUserContent itself calls updateProfileHead when it
        // finishes.
        getUserContent();
    }

    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The filter matches the literal action text given here, so only broadcasts sent with
        // exactly that string set the refresh flag.
        intentFilter.addAction("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 设置AppBar的背景
     */
    public void setAppBarBackground() {
        // Guarded because the activity field may be unset when this is called.
        if (activity != null) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.blue));
        }
    }


    /**
     * 从本地缓存中获取个人信息，并设置
     */
    private void getUserContent() {
        BaseUtils.executeAsyncTask(getUserProfileTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String profile;
                // Picks the cache key: the role id when it is positive, otherwise the nickname.
                // Both lookups are scoped by the current user's role id, so each of the user's own
                // roles has its own cache.
                if (roleId > 0) {
                    profile = RoleProfileHandler.getRoleProfileByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId);
                } else {
                    profile = RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), nickName);
                }
                return profile;
            }

            @Override
            protected void onPostExecute(String profile) {
                // With no cached entry, nothing is applied here and the page waits for the server
                // reply.
                if (profile != null) {
                    RolesProfileResponse response = MyGsonUtils.fromJson(profile, RolesProfileResponse.class);
                    setUserProfile(response);
                }
                // The server request always follows the cache attempt, with showLoadingPanel
                // false, so a failed first request does not show the error page.
                updateProfileHead(roleId,nickName,false);
            }
        });
    }

    /**
     * Builds a request by id when rId is positive, otherwise by nickname, and always adds the
     * current role's interest id. On success the profile is applied and cached. On failure the
     * error page replaces the profile and bottom bar only when showLoadingPanel is true. That flag
     * is also passed on to executeRequest.
     */
    private void updateProfileHead(long rId, String nickname,final boolean showLoadingPanel) {
        isRefreshing = true;
        RolesProfileParam rolesProfileParam = new RolesProfileParam();
        if (rId > 0) {
            rolesProfileParam.setApiRid(rId);
        } else {
            rolesProfileParam.setApiNickname(nickname);
        }
        rolesProfileParam.setApiInterestId(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        executeRequest(new ApiRequest<>(rolesProfileParam, new MyResponseListener<RolesProfileResponse>(getActivity()) {
            @Override
            public void onResponse(RolesProfileResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    setUserProfile(response);
                    // nickName here is the server's nickname, because setUserProfile has just set
                    // it; the cache row is keyed by the server's role id.
                    saveUserProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), response.getRoles().getId(), nickName, MyGsonUtils.toJson(response));
                } else {
                    if (showLoadingPanel) {
                        errorPage.setVisibility(View.VISIBLE);
                        profileRl.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                }
                // Cleared after either branch, so a rejected response also allows later refreshes.
                isRefreshing = false;
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isRefreshing = false;
                if (showLoadingPanel) {
                    errorPage.setVisibility(View.VISIBLE);
                    profileRl.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }

            }
        }),showLoadingPanel);

    }

    /**
     * Every profile source (cache, server, edited cache copy) goes through this method, which
     * keeps fields, flags, buttons and the adapter consistent with one response.
     */
    private void setUserProfile(RolesProfileResponse rolesProfileResponse) {
        this.rolesProfileResponse = rolesProfileResponse;
        avatarUrl = rolesProfileResponse.getRoles().getImgPath();
        nickName = rolesProfileResponse.getRoles().getNickname();
        sex = rolesProfileResponse.getRoles().getSex();
        signatureStr = rolesProfileResponse.getRoles().getSignature();
        level = rolesProfileResponse.getRoles().getLevel();
        // Compares the shown role's id with the id of the current user's role for the bound
        // interest.
        isOtherPeople = rolesProfileResponse.getRoles().getId() != (AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        isOtherAppRole = rolesProfileResponse.getRoles().getInterestId() != activity.getBindIid();
        if (isOtherPeople) {
            // Adopts the server id, so follow, friend and chat actions target the right role even
            // when the page was opened by nickname.
            roleId = rolesProfileResponse.getRoles().getId();
            bottomBar.setVisibility(View.VISIBLE);
            if (getActivity() instanceof PersonalProfileActivity) {
                // The remark is looked up under the current role id, kind 1 and the role id as
                // text; if it is empty, the host title falls back to the nickname.
                String remarks = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), 1, roleId + "");
                if (!TextUtils.isEmpty(remarks)) {
                    ((PersonalProfileActivity) getActivity()).setRemark(roleId, remarks);
                } else {
                    ((PersonalProfileActivity) getActivity()).setRemark(roleId, rolesProfileResponse.getRoles().getNickname());

                }
            }
        } else {
            if (activity instanceof IndexActivity) {
                // On the user's own profile in IndexActivity, a bottom margin equal to the main
                // bottom bar height keeps content from being covered; the cast requires a
                // FrameLayout parent.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.main_bottom_bar_height));
                rootView.setLayoutParams(params);
            }
        }
        //设置好友相关按钮
        if (isOtherPeople && getActivity() instanceof PersonalProfileActivity) {
            // Friends, system users and other-app roles all get the message button, and contact is
            // filled from the profile for ChatActivity; for system users changeBtnText leaves type
            // unchanged.
            if (rolesProfileResponse.getRoles().isFriend() || isSystemUser || isOtherAppRole) {
                contact.setId(rolesProfileResponse.getRoles().getId());
                contact.setUserId(rolesProfileResponse.getRoles().getUid());
                contact.setImgPath(rolesProfileResponse.getRoles().getImgPath());
                contact.setNickename(rolesProfileResponse.getRoles().getNickname());
                changeBtnText(1);
            } else if (rolesProfileResponse.getRoles().isFollower()) {
                changeBtnText(2);
            } else {
                changeBtnText(3);
            }

            if (isOtherAppRole) {
                rootView.findViewById(R.id.divider).setVisibility(View.GONE);
                followOrCancelFollowView.setVisibility(View.GONE);
            } else {
                // isFollow true means the user already follows this role, so the button offers to
                // unfollow; onClick chooses its action by this exact label text.
                if (rolesProfileResponse.getRoles().isFollow()) {
                    followOrCancelFollowBtn.setText("取消关注");
                    followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                } else {
                    followOrCancelFollowBtn.setText("添加关注");
                    followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                }
            }
        }
        if (mAdapter != null) {
            // The adapter's row configuration comes from the role's interest, and its data comes
            // from the whole response.
            mAdapter.setConfigList(rolesProfileResponse.getRoles().getInterest().getProfileConf());
            mAdapter.setRolesProfileResponse(rolesProfileResponse, isOtherPeople, isOtherAppRole);
        }
        profileRl.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads the cached JSON after an edit, so the edited fields can be laid over it; the
     * nickname passed in is the name from before the edit, which is the key the cache was stored
     * under.
     */
    private void refreshUserProfile(final String nickname) {
        BaseUtils.executeAsyncTask(refreshUserProfileTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String profileStr;
                if (roleId > 0) {
                    profileStr = RoleProfileHandler.getRoleProfileByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId);
                } else {
                    profileStr = RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), nickname);
                }
                return profileStr;
            }

            @Override
            protected void onPostExecute(String profileStr) {
                if (profileStr != null) {
                    // The current field values, already replaced by onActivityResult, are the
                    // overrides.
                    updateProfile(profileStr, roleId, nickName, sex, signatureStr, avatarUrl);
                }
            }
        });
    }

    /**
     * Nickname and signature are always overwritten, even with null; sex is overwritten only when
     * it is not -1 and the avatar only when it is non-null. The merged profile is then applied and
     * saved back.
     */
    private void updateProfile(String profileStr, long roleId, String nickname, int sex, String signature, String avatarUrl) {
        RolesProfileResponse rolesProfileResponse = MyGsonUtils.fromJson(profileStr, RolesProfileResponse.class);
        rolesProfileResponse.getRoles().setNickname(nickname);
        if (sex != -1) {
            rolesProfileResponse.getRoles().setSex(sex);
        }
        rolesProfileResponse.getRoles().setSignature(signature);
        if (avatarUrl != null) {
            rolesProfileResponse.getRoles().setImgPath(avatarUrl);
        }
        setUserProfile(rolesProfileResponse);
        saveUserProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId, nickname, MyGsonUtils.toJson(rolesProfileResponse));
    }

    /**
     * 修改button按钮的文字
     */
    private void changeBtnText(int type) {
        // For system users only the label changes; type and bottom-bar visibility are left as they
        // are.
        if (isSystemUser) {
            beFriendOrChatBtn.setText("发消息");
            beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            this.type = type;
            // Types 2 and 3 share the add-friend label; they differ only in what onClick does.
            switch (type) {
                case 1:
                    beFriendOrChatBtn.setText("发消息");
                    beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    break;
                case 2:
                case 3:
                    beFriendOrChatBtn.setText("加好友");
                    beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * The record is built on the calling thread and written on a background task; each call
     * replaces saveRoleProfileTask, so onDestroy cancels only the latest write.
     */
    private void saveUserProfile(long currentRoleId, long roleId, String nickName, String profileStr) {
        final LocalRoleProfile localRoleProfile = new LocalRoleProfile();
        localRoleProfile.setMyRoleId(currentRoleId);
        localRoleProfile.setRoleId(roleId);
        localRoleProfile.setRoleNickName(nickName);
        localRoleProfile.setProfileStr(profileStr);
        BaseUtils.executeAsyncTask(saveRoleProfileTask = new AsyncTask<Object, Object, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                RoleProfileHandler.saveRoleProfile(localRoleProfile);
                return null;
            }
        });

    }

    @Override
    public void onChange(int type, final Contact con) {
        // Only a type 0 change for the role shown here switches the button to messaging, and
        // contact takes the changed entry.
        if (type == 0 && con.getId() == roleId) {
            this.type = 1;
            // runOnUiThread keeps the view changes on the main thread, whichever thread called
            // onChange.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beFriendOrChatBtn.setText("发消息");
                    beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    contact = con;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A result for request 107 carries the edited signature, avatar, sex and name; all are
            // stored before refreshUserProfile merges them into the cached profile.
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    signatureStr = data.getStringExtra("extra_signature");
                    String avatarUrl = data.getStringExtra("extra_avatar_url");
                    if (!TextUtils.equals(this.avatarUrl, avatarUrl)) {
                        this.avatarUrl = avatarUrl;
                    }
                    // sex defaults to 1 when the extra is missing.
                    sex = data.getIntExtra("user_sex", 1);
                    // The old name is kept because refreshUserProfile may need it to find the
                    // cache entry by nickname.
                    String copyOfNickname = this.nickName;
                    this.nickName = data.getStringExtra("user_name");
                    refreshUserProfile(copyOfNickname);
                }
                break;
            // Request 104 comes from the verify screen opened in onClick; the label changes
            // whatever the result code is, and when source is 1 the host result is set to type 2.
            case 104:
                followOrCancelFollowBtn.setText("取消关注");
                if (source == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        ContactHandler.getInstance().removeListener(this);
        // cancel(true) stops pending onPostExecute callbacks from touching views after the
        // fragment is gone.
        if (getUserProfileTask != null) {
            getUserProfileTask.cancel(true);
        }
        if (saveRoleProfileTask != null) {
            saveRoleProfileTask.cancel(true);
        }
        if (refreshUserProfileTask != null) {
            refreshUserProfileTask.cancel(true);
        }
        super.onDestroy();
        // Unregisters the receiver added in initReceiver.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBeFriendOrChat:
                // System users always open chat with the contact filled in setUserProfile.
                if (isSystemUser) {
                    Intent it = new Intent(getActivity(), ChatActivity.class);
                    it.putExtra("from", 1);
                    it.putExtra("contact", contact);
                    it.putExtra("type", 1);
                    startActivity(it);
                } else if (isOtherAppRole && rolesProfileResponse != null) {
                    // The channel id combines the other role's uid and id with the login user id
                    // and the current role id; an existing conversation is reused, otherwise a
                    // type 5 conversation is created and saved before chat opens.
                    String channelId = ChatActivity.getChannelId(rolesProfileResponse.getRoles().getUid(), rolesProfileResponse.getRoles().getId(),
                            AppApplication.getLoginUserId(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    MessageConversation messageConversation = ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), channelId);
                    if (messageConversation == null) {
                        messageConversation = new MessageConversation();
                        messageConversation.setChannelId(channelId);
                        messageConversation.setRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        messageConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        messageConversation.setAvatar(rolesProfileResponse.getRoles().getImgPath());
                        messageConversation.setName(nickName);
                        messageConversation.setType(5);
                        messageConversation.setFromInterestName(rolesProfileResponse.getRoles().getInterestName());
                        messageConversation.setLatestMsgTime(System.currentTimeMillis());
                        messageConversation.setLabel(rolesProfileResponse.getRoles().getLabel());
                        ConversationHandler.saveConversation(messageConversation);
                    }
                    Intent it = new Intent(getActivity(), ChatActivity.class);
                    it.putExtra("from", 2);
                    it.putExtra("type", messageConversation.getType());
                    // The conversation is passed to ChatActivity as JSON under "obj", with "from"
                    // set to 2.
                    it.putExtra("obj", com.zenvolio.core.util.MyGsonUtils.toJson(messageConversation));
                    startActivity(it);
                } else if (type == 3) {
                    Intent tempIntent = new Intent(getActivity(), FriendApplyVerifyActivity.class);
                    tempIntent.putExtra("role_id", roleId);
                    startActivityForResult(tempIntent, 104);
                } else if (type == 1) {
                    Intent it = new Intent(getActivity(), ChatActivity.class);
                    it.putExtra("from", 1);
                    it.putExtra("contact", contact);
                    it.putExtra("type", 1);
                    startActivity(it);
                } else if (type == 2) {//添加好友
                    addFriend(roleId);
                }
                break;
            case R.id.llFollowOrCancelFollow:
                // The follow state is read back from the label text, so the labels set in
                // setUserProfile, concern, notConcern and onActivityResult must match these two
                // strings exactly.
                if (followOrCancelFollowBtn.getText().equals("添加关注")) {
                    concern(roleId);
                } else if (followOrCancelFollowBtn.getText().equals("取消关注")) {
                    notConcern(roleId);
                }
                break;
        }
    }

    /**
     * 关注用户
     */
    private void concern(final long rId) {
        // Sends the role id to the create endpoint; on success the label flips to unfollow and the
        // "me" page is told to refresh.
        ApiParam params = new ApiParam();
        params.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        params.setResponseClazz(FriendshipsCreateResponse.class);
        params.putParam("rid", rId);
        executeRequest(new ApiRequest<>(params, new MyResponseListener<FriendshipsCreateResponse>(getActivity()) {
            @Override
            public void onResponse(FriendshipsCreateResponse friendshipsCreateResponse) {
                super.onResponse(friendshipsCreateResponse);
                if (friendshipsCreateResponse.isSuccess()) {
                    followOrCancelFollowBtn.setText("取消关注");
                    followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    // If the server reports that following made them friends, the page switches to
                    // messaging, but only inside PersonalProfileActivity.
                    if(getActivity() instanceof PersonalProfileActivity && friendshipsCreateResponse.isFriend()){
                        type = 1;
                        beFriendOrChatBtn.setText("发消息");
                        beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        BaseUtils.showToast(getActivity(), "你们已经是好友了，开始愉快的聊天吧");
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A failure toast appears only when the network is connected, so offline failures
                // show no toast here.
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * 取消关注
     */
    private void notConcern(final long rId) {
        // Mirror of concern against the destroy endpoint; on success the label goes back to follow
        // and the "me" page is told to refresh.
        ApiParam params = new ApiParam();
        params.setResponseClazz(ApiResponse.class);
        params.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        params.putParam("rid", rId);
        executeRequest(new ApiRequest<>(params, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse friendshipsDestroyResponse) {
                super.onResponse(friendshipsDestroyResponse);
                if (friendshipsDestroyResponse.isSuccess()) {
                    followOrCancelFollowBtn.setText("添加关注");
                    followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * 添加好友的操作
     */
    private void addFriend(final long rId) {
        // Sends a friend request with an empty message. Messaging is enabled only when the
        // response says they are now friends; in that case the follow label also changes to
        // unfollow, while its icon is left as it was.
        FriendsApplyParam friendsApplyParam = new FriendsApplyParam(AppApplication.getAccessToken());
        friendsApplyParam.setApiApplyId(rId);
        friendsApplyParam.setApiMessage("");
        executeRequest(new ApiRequest<>(friendsApplyParam, new MyResponseListener<FriendsApplyResponse>(getActivity()) {
            @Override
            public void onResponse(FriendsApplyResponse friendsApplyResponse) {
                super.onResponse(friendsApplyResponse);
                if (friendsApplyResponse.isSuccess()) {
                    if (friendsApplyResponse.isFriend()) {
                        type = 1;
                        beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        beFriendOrChatBtn.setText("发消息");
                        followOrCancelFollowBtn.setText("取消关注");
                        LocalBroadcastUtils.notifyMePageDataChanged();
                        BaseUtils.showToast(getActivity(), "添加好友成功");
                    }
                    // For source 1 the host result is set on any successful response, whether or
                    // not the friendship is already made.
                    if (source == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Called from outside the fragment; it only acts on other people's profiles, falls back to the
     * nickname when the remark is empty, redraws the first adapter row and updates the
     * PersonalProfileActivity title.
     */
    public void setRemark(String remark) {
        if (isOtherPeople) {
            String name;
            if (TextUtils.isEmpty(remark)) {
                name = nickName;
            } else {
                name = remark;
            }
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(0);
            }
            ((PersonalProfileActivity) getActivity()).setRemark(roleId, name);
        }
    }
}
