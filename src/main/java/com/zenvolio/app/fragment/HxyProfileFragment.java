/*
 * Shows a role's profile as a vertical pager: page 0 is a header with avatar, background, name and
 * counters, and the viewer's own role also gets page 1, a grid of entry tiles built from the
 * interest's profile configuration. Profile data moves from the server (or first from the local
 * cache, for the viewer's own role) into setUserProfile, which stores it in the shared
 * rolesProfileResponse field and pushes it to both pages through DummyAdapter.refreshFragment. For
 * another person's profile, a bottom bar offers add-friend or chat and follow or unfollow, each
 * backed by a network call that updates the bar's labels. Edits made from the header, such as a
 * new background image or changed profile fields, come back through onActivityResult, are overlaid
 * on the cached JSON and shown again. A local broadcast only marks the profile as stale, and the
 * reload runs in onResume or onHiddenChanged once the fragment is visible.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.activity.FeedCommentListActivity;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.activity.BuyVipActivity;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.video.activity.BuyChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.FollowChargeVideoActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.live.activity.LiveListActivity;
import com.zenvolio.app.module.map.activity.GlobalMapSelfActivity;
import com.zenvolio.app.module.map.activity.UserPublishListActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivitiesActivity;
import com.zenvolio.app.module.outdoors.activity.MyNotesActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorsAccountActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderPageActivity;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueListActivity;
import com.zenvolio.app.module.running.activity.AllCyclingRecordActivity;
import com.zenvolio.app.module.sale.activity.SaleListActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.wallet.activity.WalletActivity;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.RoleBarcodeDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.activity.ManagePlatformActivity;
import com.zenvolio.core.activity.TagsEditActivity;
import com.zenvolio.core.audio.activity.MyAlbumListActivity;
import com.zenvolio.core.audio.activity.MySubsAlbumListActivity;
import com.zenvolio.core.audio.activity.MyVoiceActivity;
import com.zenvolio.core.audio.recorder.AudioRecordActivity;
import com.zenvolio.core.bean.ProfileConfig;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.UserInfoEditActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.database.handler.RoleProfileHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.MaskTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.video.activity.MyPublishVideoActivity;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.google.gson.reflect.TypeToken;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Outer profile screen and host of the two pager pages; it also listens to contact changes so the
 * bottom bar can switch to chat as soon as a friendship appears.
 */
public class HxyProfileFragment extends SuperFragment implements ContactHandler.ContactChangeListener {
    /**
     * Bottom-bar state read by onClick: 1 opens chat, 2 sends a friend request directly, 3 opens
     * the friend-apply verify screen; it stays -1 until changeBtnText, onChange or a friend
     * response sets it, and -1 makes the button do nothing.
     */
    private int type = -1;
    private String nickName;
    /**
     * Comes from the "from" argument; when it is 1, friend results are reported to the host
     * activity with setResult so the caller can react.
     */
    private int source;
    private String avatarUrl;
    private int sex;
    private int level;
    private String signatureStr;
    /**
     * Set in setUserProfile by comparing the response's role id with the current user's role for
     * the activity's bound interest id.
     */
    private boolean isOtherPeople;
    /**
     * True when the profile's role belongs to a different interest id than the hosting activity;
     * it hides follow controls and routes chat through a conversation channel instead of a
     * contact.
     */
    private boolean isOtherAppRole;
    private TextView beFriendOrChatBtn;
    /**
     * Read from the "roleId" argument; a value of 0 or less makes lookups use the nickname
     * instead, and setUserProfile replaces it with the server id for other people's profiles.
     */
    private long roleId;
    /**
     * Set by RefreshBroadcastReceiver and consumed by onResume/onHiddenChanged, so a broadcast
     * received while hidden triggers one reload when the fragment becomes visible.
     */
    private boolean isShouldUpdate;
    /**
     * True while updateProfileHead's request is in flight; both response listeners clear it, and
     * it stops the visibility hooks from starting a second request.
     */
    private boolean isRefreshing;
    /**
     * Read from the "wheat" argument; system accounts always get the chat label and have follow
     * hidden.
     */
    private boolean isSystemUser;
    /**
     * Handed to ChatActivity for one-to-one chat; filled from the response in setUserProfile or
     * from onChange when a contact is added.
     */
    private Contact contact;
    private DummyAdapter adapter;
    private LinearLayout errorPage;
    private RelativeLayout profileRl;
    private VerticalViewPager verticalViewPager;
    private View bottomBar;
    private View rootView;
    /**
     * Latest profile shown on screen; DummyAdapter.refreshFragment and the bottom-bar chat path
     * read it, and it stays null until the first successful load.
     */
    private RolesProfileResponse rolesProfileResponse;

    /**
     * Each background task is kept in a field so onDestroy can cancel it; a new task replaces the
     * previous reference.
     */
    private AsyncTask loadDataTask;
    private AsyncTask onActivityResultTask;
    private AsyncTask saveRoleProfileTask;

    private TextView followOrCancelFollowBtn;
    private View followOrCancelFollowView;

    private LocalBroadcastManager localBroadcastManager;
    private RefreshBroadcastReceiver broadcastReceiver;

    /**
     * ContactHandler callback: when a contact with the viewed role's id is reported with change
     * type 0, the bar switches to the chat state and the new contact becomes the one passed to
     * ChatActivity.
     */
    @Override
    public void onChange(int type, Contact contact) {
        if (type == 0) {
            if (contact.getId() == roleId) {
                this.type = 1;
                // runOnUiThread keeps the view changes and the contact swap on the main thread,
                // whatever thread the listener is called from.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        beFriendOrChatBtn.setText("发消息");
                        beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        HxyProfileFragment.this.contact = contact;
                    }
                });

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An empty title lets the header page draw its own name over the transparent bar.
        if (activity instanceof IndexActivity) {
            ((IndexActivity) activity).setAppBarTitle("");
        }
        // At this point verticalViewPager is still null, so this first call only makes the app bar
        // transparent.
        setAppBarBackground();
        contact = new Contact();
        // Arguments must carry these keys; getArguments() on a fragment created without arguments
        // returns null and this line would throw.
        roleId = getArguments().getLong("roleId");
        nickName = getArguments().getString("nickname");
        isSystemUser = getArguments().getBoolean("wheat");
        source = getArguments().getInt("from");
        // The layout must contain every id looked up in initView, since the results are used
        // without null checks.
        rootView = layoutInflater.inflate(R.layout.fragment_hxyprofile, container, false);
        // initView wires views, registers listeners and starts the first load, so it must run
        // after rootView is inflated.
        initView();
        return rootView;
    }

    private void initView() {
        verticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.verticalviewpager);
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (activity instanceof IndexActivity) {
                        if (AppApplication.getUserRoleList().size() > 1 && AppApplication.getCurrentIid() == 1000L
                                && AppApplication.getCurrentIid() == BaseUtils.getCompanyInterestId(activity)) {
                            ((IndexActivity) activity).setAppBarLeftIconVisible(false);
                        } else {
                            ((IndexActivity) activity).setAppBarLeftIconVisible(false);
                        }
                        ((IndexActivity) activity).setAppBarRightIconVisible(true);
                    }
                } else {
                    if (activity instanceof IndexActivity) {
                        ((IndexActivity) activity).onHiddenChangedOtherMsg(true);
                    }

                    if (activity instanceof IndexActivity) {
                        ((IndexActivity) activity).setAppBarLeftIconVisible(false);
                        ((IndexActivity) activity).setAppBarRightIconVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter keeps this roleId for the whole screen, so its page count is fixed by
        // whether the argument role is the current user's role.
        adapter = new DummyAdapter(getFragmentManager(), roleId);
        verticalViewPager.setAdapter(adapter);
        profileRl = (RelativeLayout) rootView.findViewById(R.id.profileRl);
        bottomBar = rootView.findViewById(R.id.bottomBar);
        errorPage = (LinearLayout) rootView.findViewById(R.id.error_page);
        // The retry action hides the error view, shows the profile area and reloads with
        // showLoadingPanel true, so a second failure puts the error view back.
        errorPage.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.reload,
                "加载失败，请重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorPage.setVisibility(View.GONE);
                        profileRl.setVisibility(View.VISIBLE);
                        updateProfileHead(roleId, nickName, true);
                    }
                }, "重新加载"));

        beFriendOrChatBtn = (TextView) rootView.findViewById(R.id.beFriendOrChat);
        View befriendOrChatLayout = rootView.findViewById(R.id.llBeFriendOrChat);
        followOrCancelFollowView = rootView.findViewById(R.id.llFollowOrCancelFollow);
        followOrCancelFollowBtn = (TextView) rootView.findViewById(R.id.followOrCancelFollow);
        // The fragment itself handles both bottom-bar clicks; onClick dispatches on the view id.
        befriendOrChatLayout.setOnClickListener(this);
        followOrCancelFollowView.setOnClickListener(this);

        // Registered here and removed in onDestroy; without the removal ContactHandler would keep
        // calling into a destroyed fragment.
        ContactHandler.getInstance().addListener(this);
        if (isSystemUser) {
            //系统账号不允许关注
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
            followOrCancelFollowView.setVisibility(View.GONE);
        }
        // The viewer's own profile is first drawn from the local cache (getUserContent then
        // requests from the server), while other profiles go straight to the server.
        if (roleId == AppApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            getUserContent();
        } else {
            updateProfileHead(roleId, nickName, false);
        }
        initReceiver();
    }

    /**
     * Registers RefreshBroadcastReceiver on the local broadcast manager for a single action;
     * onDestroy unregisters it from the same manager.
     */
    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Public so the host can restore the transparent bar; when the pager already has page views it
     * also scrolls back to the header page.
     */
    public void setAppBarBackground() {
        if (activity != null) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
            if (verticalViewPager != null && verticalViewPager.getChildCount() > 0) {
                verticalViewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Reads the cached profile JSON off the main thread, keyed by the current role plus either the
     * viewed role id (if positive) or the nickname, then always asks the server for fresh data
     * unless the task was cancelled.
     */
    private void getUserContent() {
        loadDataTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String profileStr = null;
                if (roleId > 0) {
                    profileStr = RoleProfileHandler.getRoleProfileByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                            roleId);
                } else {
                    profileStr = RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                            nickName);
                }
                return profileStr;
            }

            @Override
            protected void onPostExecute(String profileStr) {
                // A cache miss returns null, so nothing is drawn yet and the screen waits for the
                // server response.
                if (profileStr != null) {
                    RolesProfileResponse response = MyGsonUtils.fromJson(profileStr, RolesProfileResponse.class);
                    setUserProfile(response);
                }
                // Runs after the cache step so the cached view appears first and the server data
                // then overwrites it.
                updateProfileHead(roleId, nickName, false);
            }
        };
        BaseUtils.executeAsyncTask(loadDataTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when hosted by IndexActivity and visible; a pending broadcast refresh is done once
        // and the flag cleared before the request starts.
        if (activity instanceof IndexActivity) {
            if (!isHidden()) {
                if (isShouldUpdate && !isRefreshing) {
                    isShouldUpdate = false;
                    updateProfileHead(roleId, nickName, false);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible again applies a refresh that a broadcast requested while hidden, unless
        // a request is already running.
        if (!hidden) {
            if (isShouldUpdate && !isRefreshing) {
                isShouldUpdate = false;
                updateProfileHead(roleId, nickName, false);
            }
        }
    }

    /**
     * Fetches the profile from the server by role id, or by nickname when the id is 0 or less,
     * scoped to the current role's interest id. On success the response is shown and cached; on a
     * failure response or a network error the error page replaces the profile only when
     * showLoadingPanel is true, so background refreshes fail quietly.
     */
    private void updateProfileHead(long rId, String nickname, final boolean showLoadingPanel) {
        isRefreshing = true;
        ApiParam param = new ApiParam();
        param.setUrl(Url.HXY_PROFILE_URL);
        param.setResponseClazz(RolesProfileResponse.class);
        if (rId > 0) {
            param.putParam("rid", rId);
        } else {
            param.putParam("nickname", nickname);
        }
        param.putParam("interestId", AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        ApiRequest<RolesProfileResponse> request = new ApiRequest<RolesProfileResponse>(param,
                new MyResponseListener<RolesProfileResponse>(getActivity()) {
                    @Override
                    public void onResponse(RolesProfileResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            setUserProfile(response);
                            // setUserProfile has just replaced nickName, so the cached row stores
                            // the server nickname and the server's role id.
                            saveUserProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), response.getRoles().getId(), nickName,
                                    MyGsonUtils.toJson(response));
                        } else if (showLoadingPanel) {
                            errorPage.setVisibility(View.VISIBLE);
                            profileRl.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.GONE);
                        }
                        // Cleared in both listeners so a later visibility change can start another
                        // refresh.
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
        });
        // The same flag is also passed to executeRequest.
        executeRequest(request, showLoadingPanel);
    }

    /**
     * Builds a cache row keyed by the current role and the viewed role and writes it on a
     * background thread; only the newest save task is held for cancellation in onDestroy.
     */
    private void saveUserProfile(long currentRoleId, long roleId, String nickName, String profileStr) {
        final LocalRoleProfile localRoleProfile = new LocalRoleProfile();
        localRoleProfile.setMyRoleId(currentRoleId);
        localRoleProfile.setRoleId(roleId);
        localRoleProfile.setRoleNickName(nickName);
        localRoleProfile.setProfileStr(profileStr);
        saveRoleProfileTask = new AsyncTask<Object, Object, Void>() {

            @Override
            protected Void doInBackground(Object... params) {
                RoleProfileHandler.saveRoleProfile(localRoleProfile);
                return null;
            }
        };
        BaseUtils.executeAsyncTask(saveRoleProfileTask);
    }

    /**
     * Central display step used by the cache, server and edit paths: copies the role's fields into
     * this fragment, decides if the profile is someone else's, sets up the bottom bar, then pushes
     * the response to the pager pages and reveals the profile area.
     */
    private void setUserProfile(RolesProfileResponse rolesProfileResponse) {
        this.rolesProfileResponse = rolesProfileResponse;
        avatarUrl = rolesProfileResponse.getRoles().getImgPath();
        nickName = rolesProfileResponse.getRoles().getNickname();
        sex = rolesProfileResponse.getRoles().getSex();
        signatureStr = rolesProfileResponse.getRoles().getSignature();
        level = rolesProfileResponse.getRoles().getLevel();
        // getCurrentUserRole is called on each use rather than cached, so switching roles is
        // picked up on the next profile update.
        isOtherPeople = rolesProfileResponse.getRoles().getId() != AppApplication.getCurrentUserRole(activity.getBindIid()).getId();

        if (isOtherPeople) {
            // Adopting the server id lets a profile first opened by nickname (roleId 0 or less)
            // use the real id for follow, friend and remark calls.
            roleId = rolesProfileResponse.getRoles().getId();
            bottomBar.setVisibility(View.VISIBLE);
            if (getActivity() instanceof PersonalProfileActivity) {
                // The remark stored for this role wins over the nickname in the activity title; an
                // empty remark falls back to the server nickname.
                String remarks = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), 1, roleId + "");
                if (TextUtils.isEmpty(remarks)) {
                    remarks = rolesProfileResponse.getRoles().getNickname();
                }
                ((PersonalProfileActivity) getActivity()).setRemark(roleId, remarks);
            }
        } else if (activity instanceof IndexActivity) {
            // The cast requires rootView's parent to be a FrameLayout; the bottom margin equals
            // the main bottom bar height so the pager is not drawn under it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.main_bottom_bar_height));
            rootView.setLayoutParams(params);
        }
        //other role : hide frame
        isOtherAppRole = rolesProfileResponse.getRoles().getInterestId() != activity.getBindIid();
        // Bottom-bar states are set only inside PersonalProfileActivity; in other hosts the bar is
        // made visible but its labels are left as they are.
        if (isOtherPeople && getActivity() instanceof PersonalProfileActivity) {
            // Friends, system accounts and other-app roles all go to the chat state (1), and the
            // contact is filled so ChatActivity gets a usable id, user id, avatar and name.
            if (rolesProfileResponse.getRoles().isFriend() || isSystemUser || isOtherAppRole) {
                contact.setId(rolesProfileResponse.getRoles().getId());
                contact.setUserId(rolesProfileResponse.getRoles().getUid());
                contact.setImgPath(rolesProfileResponse.getRoles().getImgPath());
                contact.setNickename(rolesProfileResponse.getRoles().getNickname());
                changeBtnText(1);
            } else {
                // Not a friend: if the role follows the viewer, state 2 sends the friend request
                // directly; otherwise state 3 opens the verify screen first.
                if (rolesProfileResponse.getRoles().isFollower()) {
                    changeBtnText(2);
                } else {
                    changeBtnText(3);
                }
            }
            // Follow is hidden for roles from another interest; otherwise the label is set from
            // isFollow, and onClick later reads that label text to choose follow or unfollow.
            if (isOtherAppRole) {
                rootView.findViewById(R.id.divider).setVisibility(View.GONE);
                followOrCancelFollowView.setVisibility(View.GONE);
            } else {

                if (rolesProfileResponse.getRoles().isFollow()) {
                    followOrCancelFollowBtn.setText("取消关注");
                    followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                } else {
                    followOrCancelFollowBtn.setText("添加关注");
                    followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                }
            }
        }
        // The adapter exists once initView has run; pages not yet created are skipped here and get
        // data when next refreshed.
        if (adapter != null) {
            adapter.refreshFragment();
        }
        profileRl.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the cached JSON for the viewed role and overlays this fragment's current field
     * values on it. The nickname argument is only the cache lookup key when roleId is 0 or less;
     * the edit path passes the pre-edit name because the cached row was saved under it.
     */
    private void refreshUserProfile(final String nickname, final String bgUrl) {
        onActivityResultTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String profileStr = null;
                if (roleId > 0) {
                    profileStr = RoleProfileHandler.getRoleProfileByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId);
                } else {
                    profileStr = RoleProfileHandler.getRoleProfileByNickname(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                            nickname);
                }
                return profileStr;
            }

            @Override
            protected void onPostExecute(String profileStr) {
                if (profileStr != null) {
                    // Current field values (possibly just changed in onActivityResult) are passed,
                    // and bgUrl is null unless a new background was uploaded.
                    updateProfile(profileStr, roleId, nickName, sex, signatureStr, avatarUrl, bgUrl);
                }
            }
        };
        BaseUtils.executeAsyncTask(onActivityResultTask);
    }

    /**
     * Overlays edited values on the cached response: nickname and signature are always replaced
     * (null included), sex only when it is not -1, avatar and background only when non-null; the
     * merged result is drawn and cached again.
     */
    private void updateProfile(String profileStr, long roleId, String nickname, int sex, String signature, String avatarUrl, String
            backgroundUrl) {
        RolesProfileResponse rolesProfileResponse = MyGsonUtils.fromJson(profileStr, RolesProfileResponse.class);
        rolesProfileResponse.getRoles().setNickname(nickname);
        if (sex != -1) {
            rolesProfileResponse.getRoles().setSex(sex);
        }
        rolesProfileResponse.getRoles().setSignature(signature);
        if (avatarUrl != null) {
            rolesProfileResponse.getRoles().setImgPath(avatarUrl);
        }
        if (backgroundUrl != null) {
            rolesProfileResponse.getRoles().setBackgroundImgPath(backgroundUrl);
        }
        setUserProfile(rolesProfileResponse);
        // The merged response is cached under the roleId argument, which in every caller is the
        // roleId field.
        saveUserProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId, nickname, com.zenvolio.app.util.common.MyGsonUtils.toJson(rolesProfileResponse));
    }

    /**
     * System accounts always show the chat label and keep the stored type as it is; others make
     * the bar visible and record the type. Types 2 and 3 share the add-friend label but behave
     * differently in onClick.
     */
    private void changeBtnText(int type) {
        if (isSystemUser) {
            beFriendOrChatBtn.setText("发消息");
            beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            this.type = type;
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
     * Checks run in order: a system account always opens chat, a role from another interest opens
     * a conversation-based chat when a profile is loaded, and only then does the stored type
     * choose the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBeFriendOrChat:
                if (isSystemUser) {
                    Intent it = new Intent(getActivity(), ChatActivity.class);
                    it.putExtra("from", 1);
                    it.putExtra("contact", contact);
                    it.putExtra("type", 1);
                    startActivity(it);
                    return;
                }
                if (isOtherAppRole && rolesProfileResponse != null) {
                    // The channel id is derived from both user/role pairs; an existing
                    // conversation for it is reused, otherwise a new one of type 5 is created and
                    // saved before opening chat, so the conversation list can find it afterwards.
                    String channelId = ChatActivity.getChannelId(
                            rolesProfileResponse.getRoles().getUid(), rolesProfileResponse.getRoles().getId(), AppApplication.getLoginUserId(),
                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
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
                        // The current time as the latest message time gives the new conversation
                        // an ordering value before any message is sent.
                        messageConversation.setLatestMsgTime(System.currentTimeMillis());
                        messageConversation.setLabel(rolesProfileResponse.getRoles().getLabel());
                        ConversationHandler.saveConversation(messageConversation);
                    }
                    Intent it = new Intent(getActivity(), ChatActivity.class);
                    it.putExtra("from", 2);
                    it.putExtra("type", messageConversation.getType());
                    // The conversation goes to ChatActivity as JSON under "obj" with "from" 2,
                    // unlike the contact-based chat that uses "from" 1.
                    it.putExtra("obj", com.zenvolio.core.util.MyGsonUtils.toJson(messageConversation));
                    startActivity(it);
                    return;
                }
                // Type 3 opens the verify screen with request code 104; type 2 sends the request
                // straight away; type 1 opens chat with the stored contact.
                if (type == 3) {
                    Intent tempIntent = new Intent(getActivity(), FriendApplyVerifyActivity.class);
                    tempIntent.putExtra("role_id", roleId);
                    startActivityForResult(tempIntent, 104);
                } else if (type == 1) {
                    Intent it = new Intent(getActivity(), ChatActivity.class);
                    it.putExtra("from", 1);
                    it.putExtra("contact", contact);
                    it.putExtra("type", 1);
                    startActivity(it);
                } else if (type == 2) {
                    addFriend(roleId);
                }
                break;
            case R.id.llFollowOrCancelFollow:
                // The current label text decides the action, so the follow strings act as the
                // button's state; changing them here without changing every place that sets them
                // would break the toggle.
                if (followOrCancelFollowBtn.getText().equals("添加关注")) {
                    concern(roleId);
                } else if (followOrCancelFollowBtn.getText().equals("取消关注")) {
                    notConcern(roleId);
                }
                break;
        }
    }

    /**
     * Public hook for the host after a remark is edited; an empty remark falls back to the
     * nickname. Only for other people's profiles, and the cast requires the host to be
     * PersonalProfileActivity.
     */
    public void setRemark(String remark) {
        if (isOtherPeople) {
            String name;
            if (TextUtils.isEmpty(remark)) {
                name = nickName;
            } else {
                name = remark;
            }
            if (adapter != null) {
                adapter.refreshNickName(name);
            }
            ((PersonalProfileActivity) getActivity()).setRemark(roleId, name);
        }
    }

    /**
     * Sends a follow request for the role; on success the label flips to unfollow, the "me" page
     * is told its data changed, and in PersonalProfileActivity a response marking the pair as
     * friends switches the bar to chat with a toast.
     */
    private void concern(long rId) {
        ApiParam params = new ApiParam();
        params.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        params.setResponseClazz(FriendshipsCreateResponse.class);
        params.putParam("rid", rId);
        ApiRequest<FriendshipsCreateResponse> request = new ApiRequest<FriendshipsCreateResponse>(params,
                new MyResponseListener<FriendshipsCreateResponse>(getActivity()) {
                    public void onResponse(FriendshipsCreateResponse friendshipsCreateResponse) {
                        super.onResponse(friendshipsCreateResponse);
                        if (friendshipsCreateResponse.isSuccess()) {
                            followOrCancelFollowBtn.setText("取消关注");
                            followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            if (getActivity() instanceof PersonalProfileActivity) {
                                if (friendshipsCreateResponse.isFriend()) {
                                    type = 1;
                                    beFriendOrChatBtn.setText("发消息");
                                    beFriendOrChatBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                                    BaseUtils.showToast(getActivity(), "你们已经是好友了，开始愉快的聊天吧");
                                }
                            }
                        }
                    }
                },
                new MyResponseErrorListener(getActivity()) {
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The failure toast is shown only while the network is connected.
                        if (NetworkReceiver.isNetConnected()) {
                            Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        executeRequest(request);
    }

    /**
     * Sends an unfollow request; on success the label flips back to follow and the "me" page is
     * notified, and a failure toast appears only while connected.
     */
    private void notConcern(long rId) {
        ApiParam params = new ApiParam();
        params.setResponseClazz(ApiResponse.class);
        params.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        params.putParam("rid", rId);
        ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(params,
                new MyResponseListener<ApiResponse>(getActivity()) {
                    public void onResponse(ApiResponse friendshipsDestroyResponse) {
                        super.onResponse(friendshipsDestroyResponse);
                        if (friendshipsDestroyResponse.isSuccess()) {
                            followOrCancelFollowBtn.setText("添加关注");
                            followOrCancelFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                            LocalBroadcastUtils.notifyMePageDataChanged();
                        }
                    }
                },
                new MyResponseErrorListener(getActivity()) {
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (NetworkReceiver.isNetConnected()) {
                            Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        executeRequest(request);
    }

    /**
     * Sends a friend application with an empty message. If the server reports the pair are now
     * friends, the bar switches to chat and the follow label to unfollow; for source 1, any
     * successful response reports type 1 to the host activity.
     */
    private void addFriend(long rId) {
        FriendsApplyParam friendsApplyParam = new FriendsApplyParam(AppApplication.getAccessToken());
        friendsApplyParam.setApiApplyId(rId);
        friendsApplyParam.setApiMessage("");
        ApiRequest<FriendsApplyResponse> request = new ApiRequest<>(friendsApplyParam, new MyResponseListener<FriendsApplyResponse>(getActivity()) {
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
        });
        executeRequest(request);
    }

    /**
     * Handles results by request code: 104 comes from the verify screen, 106 carries a cropped
     * background image path, 107 carries edited profile fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 104:
                // For 104 the label and, for source 1, the host result (type 2) are set without
                // checking resultCode.
                followOrCancelFollowBtn.setText("取消关注");
                if (source == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                break;
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image path is uploaded first; the server update and redraw
                    // follow in the upload callback.
                    String path = data.getStringExtra("extra_single_image_path");
                    commitBackground(path);
                }
                break;
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    // The old nickname is kept because the cached row is stored under it and
                    // refreshUserProfile may need it as the lookup key.
                    String copyOfNickname = nickName;
                    signatureStr = data.getStringExtra("extra_signature");
                    String avatarUrl = data.getStringExtra("extra_avatar_url");
                    boolean isAvatarChanged = !TextUtils.equals(this.avatarUrl, avatarUrl);
                    if (isAvatarChanged) {
                        this.avatarUrl = avatarUrl;
                    }
                    // A missing sex extra defaults to 1, so updateProfile's -1 check never skips
                    // this path.
                    sex = data.getIntExtra("user_sex", 1);
                    nickName = data.getStringExtra("user_name");
                    // A null background leaves the cached background path as it is.
                    refreshUserProfile(copyOfNickname, null);
                }
                break;
        }
    }

    /**
     * Shows progress and uploads the image under a unique key derived from the current role id;
     * success hands the path and URL to changeBackImg, while a failure that was not a cancellation
     * shows a toast and hides the progress.
     */
    private void commitBackground(final String path) {
        activity.showProgress();
        final OSSAsyncTask ossAsyncTask = OSSManager.uploadFile(AppApplication.getLoginUserId(), 2, path,
                BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, String url) {
                        changeBackImg(path, url);
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest putObjectRequest, ClientException clientException,
                                          ServiceException serviceException) {
                        if (!isCancelled) {
                            Toast.makeText(activity, "背景图片上传失败", Toast.LENGTH_SHORT).show();
                            activity.dismissProgress();
                        }
                    }
                });
        // Registered so the upload is cancelled when the fragment is destroyed; a cancelled upload
        // reaches onFailure with isCancelled true and shows nothing.
        cancelTaskOnDestroy(ossAsyncTask);
    }

    /**
     * Saves the uploaded URL as the current role's background on the server; on success the URL is
     * linked to the local file, the in-memory role updated and the profile redrawn with the new
     * background.
     */
    private void changeBackImg(final String path, final String url) {
        ApiParam params = new ApiParam();
        params.setUrl(Url.ROLES_INFO_UPDATE_URL);
        params.setResponseClazz(ApiResponse.class);
        UserRole role = AppApplication.getCurrentUserRole(activity.getBindIid());
        params.putParam("rid", role.getId());
        params.putParam("uid", role.getUid());
        params.putParam("backgroundImgPath", url);
        ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(params, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Toast.makeText(activity, "背景修改成功", Toast.LENGTH_SHORT).show();
                    // Linking the server URL to the local path lets
                    // PlaceholderFragment.refreshData load the image from the file instead of
                    // downloading it again.
                    CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                    updateCurrentRole(null, url);
                    refreshUserProfile(nickName, url);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Updates the app-wide current role in memory; a null argument leaves that field as it is, and
     * nothing happens if there is no current role.
     */
    private void updateCurrentRole(String sign, String imgPath) {
        UserRole userRole = AppApplication.getCurrentUserRole(activity.getBindIid());
        if (userRole != null) {
            if (sign != null) {
                userRole.setSignature(sign);
            }
            if (imgPath != null) {
                userRole.setBackgroundImgPath(imgPath);
            }
            AppApplication.updateUserRole(userRole);
        }
    }

    /**
     * Removes the contact listener, cancels pending cache tasks and unregisters the receiver, so
     * none of them reach views after destruction.
     */
    @Override
    public void onDestroy() {
        ContactHandler.getInstance().removeListener(this);
        if (loadDataTask != null) {
            loadDataTask.cancel(true);
        }
        if (saveRoleProfileTask != null) {
            saveRoleProfileTask.cancel(true);
        }
        if (onActivityResultTask != null) {
            onActivityResultTask.cancel(true);
        }
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Supplies the header page at position 0 and the tile page at any other position, and keeps
     * references to both so refreshFragment and refreshNickName can update them.
     */
    class DummyAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at construction, so later changes to the outer roleId field do not change the page
         * count.
         */
        private long roleId;
        private PlaceholderFragment fragment;
        private PlaceholderContentFragment contentFragment;

        public DummyAdapter(FragmentManager fm, long roleId) {
            super(fm);
            this.roleId = roleId;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                PlaceholderFragment placeholderFragment = PlaceholderFragment.newInstance(roleId);
                placeholderFragment.setSuperFragment(HxyProfileFragment.this);
                fragment = placeholderFragment;
                return placeholderFragment;
            } else {
                PlaceholderContentFragment placeholderContentFragment = PlaceholderContentFragment.newInstance(roleId);
                placeholderContentFragment.setSuperFragment(HxyProfileFragment.this);
                contentFragment = placeholderContentFragment;
                return placeholderContentFragment;
            }
        }

        /**
         * FragmentPagerAdapter may return a fragment already held by the FragmentManager without
         * calling getItem, for example after recreation, so the page references and their
         * superFragment link are restored here.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof PlaceholderFragment) {
                fragment = (PlaceholderFragment) item;
                fragment.setSuperFragment(HxyProfileFragment.this);
            } else if (item instanceof PlaceholderContentFragment) {
                contentFragment = (PlaceholderContentFragment) item;
                contentFragment.setSuperFragment(HxyProfileFragment.this);
            }
            return item;
        }

        @Override
        public int getCount() {
            // Two pages for the viewer's own role and one for anyone else; for example, viewing
            // role 42 while the current role is 42 shows the header and tile pages, while role 43
            // shows the header alone.
            return roleId == AppApplication.getCurrentUserRole(activity.getBindIid()).getId() ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The locale is read but the titles are fixed strings; positions other than 0 and 1
            // return null.
            Locale l = Locale.getDefault();
            String title = null;
            switch (position) {
                case 0:
                    title = "PAGE 1";
                    break;
                case 1:
                    title = "PAGE 2";
                    break;
            }
            return title;
        }

        /**
         * Pushes the outer fragment's current response to whichever pages exist; a page created
         * later gets no data until the next call.
         */
        public void refreshFragment() {
            if (fragment != null) {
                fragment.refreshData(rolesProfileResponse);
            }
            if (contentFragment != null) {
                contentFragment.refreshView(rolesProfileResponse);
            }
        }

        /**
         * Only the header page shows a name, so only it is updated.
         */
        public void refreshNickName(String nickName) {
            if (fragment != null) {
                fragment.refreshNickName(nickName);
            }
        }
    }

    /**
     * Tile page: builds rows of shortcut items from the interest's profile configuration JSON, and
     * each item opens the screen chosen by its configured type.
     */
    public static class PlaceholderContentFragment extends SuperFragment {

        private LinearLayout superView;
        private long roleId;
        private boolean isOtherPeople;
        private HxyProfileFragment superFragment;
        private RolesProfileResponse rolesProfileResponse;

        public static PlaceholderContentFragment newInstance(long roleId) {
            PlaceholderContentFragment fragment = new PlaceholderContentFragment();
            Bundle args = new Bundle();
            args.putLong("role_id", roleId);
            fragment.setArguments(args);
            return fragment;
        }

        public void setSuperFragment(HxyProfileFragment superFragment) {
            this.superFragment = superFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Defaults to -1 when the argument is missing, which then counts as someone else's
            // profile.
            roleId = getArguments().getLong("role_id", -1);
            isOtherPeople = roleId != AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
            View rootView = inflater.inflate(R.layout.fragment_content_profile, container, false);
            superView = (LinearLayout) rootView.findViewById(R.id.superView);
            // On API 19 and above the top padding grows by the status bar height, moving the tiles
            // below the status bar area.
            if (Build.VERSION.SDK_INT >= 19) {
                int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
                superView.setPadding(superView.getPaddingLeft(), superView.getPaddingTop() + statusBarHeight, superView.getPaddingRight(), superView.getPaddingBottom());
            }
            return rootView;
        }

        /**
         * Inflates one row template with no parent; the layout params passed to addView in
         * refreshView then decide its width.
         */
        private LinearLayout createChildView() {
            return (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_hxy_profile, null, false);
        }

        private View createLineView() {
            return LayoutInflater.from(getActivity()).inflate(R.layout.item_hxy_line, null, false);
        }

        /**
         * Rebuilds the page from scratch each time, so it needs superView from onCreateView. Every
         * slot of a row is hidden first, a separator goes before every row but the first, and the
         * first lineType slots are shown. For example, lineType 3 with 2 items fills slots 0 and
         * 1, shows slot 2 empty, and keeps slot 3 onward hidden; a lineType above the template's
         * slot count is limited by the childCount check.
         */
        public void refreshView(RolesProfileResponse rolesProfileResponse) {
            this.rolesProfileResponse = rolesProfileResponse;
            superView.removeAllViews();
            String configs = rolesProfileResponse.getRoles().getInterest().getProfileConf();
            Type type = new TypeToken<ArrayList<ProfileConfig>>() {
            }.getType();
            List<ProfileConfig> configList = MyGsonUtils.fromJson(configs, type);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int index = 0; index < configList.size(); index++) {
                View lineView;
                ProfileConfig config = configList.get(index);
                int lineType = config.getLineType();
                LinearLayout itemsLL = createChildView();
                for (int i = 0; i < itemsLL.getChildCount(); i++) {
                    View tag = itemsLL.getChildAt(i);
                    tag.setVisibility(View.GONE);
                }
                if (index > 0) {
                    lineView = createLineView();
                    superView.addView(lineView, layoutParams);
                }
                for (int i = 0; i < lineType; i++) {
                    if (itemsLL.getChildCount() > i) {
                        LinearLayout item = (LinearLayout) itemsLL.getChildAt(i);
                        if (config.getItems().size() > i) {
                            // Slots after the first show their inner divider, separating
                            // neighbouring items within a row.
                            if (i != 0) {
                                View view = item.findViewById(R.id.itemLine);
                                view.setVisibility(View.VISIBLE);
                            }
                            TextView itemText = (TextView) item.findViewById(R.id.itemTv);
                            ImageView itemIcon = (ImageView) item.findViewById(R.id.itemIcon);
                            itemText.setText(config.getItems().get(i).getTitle());
                            Glide.with(this).load(config.getItems().get(i).getIcon()).placeholder(R.color.default_img)
                                    .centerCrop().into(itemIcon);
                            // Each filled slot gets its own listener carrying the item's type and
                            // title, which are read when it is clicked.
                            item.setOnClickListener(new ActivityListener(config.getItems().get(i).getType(),
                                    config.getItems().get(i).getTitle()));
                        }
                        item.setVisibility(View.VISIBLE);
                    }
                }
                superView.addView(itemsLL, layoutParams);
            }
        }

        /**
         * Asks the server for the current role's VIP info; a successful response with no data1
         * opens the purchase screen, otherwise the VIP screen; failures only go through the base
         * error listener.
         */
        private void getVipNetWork() {
            ApiParam param = new ApiParam(AppApplication.getAccessToken());
            param.setUrl(Url.VIP_INFO);
            param.setResponseClazz(VipResponse.class);
            param.putParam("iid", activity.getBindIid());
            param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            param.putParam("uid", AppApplication.getCurrentUserRole(activity.getBindIid()).getUid());
            ApiRequest request = new ApiRequest<VipResponse>(param,
                    new MyResponseListener<VipResponse>(activity) {
                        @Override
                        public void onResponse(VipResponse abstractResponse) {
                            super.onResponse(abstractResponse);
                            if (abstractResponse.isSuccess()) {
                                if (abstractResponse.getData1() == null) {
                                    activity.startActivity(new Intent(activity, BuyVipActivity.class));
                                } else {
                                    activity.startActivity(new Intent(activity, VipActivity.class));
                                }
                            }
                        }
                    }, new MyResponseErrorListener(activity) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });
            activity.executeRequest(request, false);
        }

        /**
         * Maps a configured item type to a screen. Types 1 to 16, 19 to 26 and 29 to 36 have
         * cases; any other value, such as 17, 18, 27 or 28, shows the "not yet implemented" toast.
         */
        class ActivityListener implements View.OnClickListener {
            private int type;
            private String title;

            public ActivityListener(int type, String title) {
                this.type = type;
                this.title = title;
            }

            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        // Opens the joined-activities list only when the role's interest has
                        // operate type 12; otherwise the click does nothing.
                        if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                            UserRole role = rolesProfileResponse.getRoles();
                            if (role.getInterest().getOperateType() == 12) {
                                Intent tempIntent = JoinedActivitiesActivity.newIntent(activity, role.getInterestId(),
                                        role.getId(), role.getUid(), rolesProfileResponse.getRoles().getSex(), isOtherPeople);
                                activity.startActivity(tempIntent);
                            }
                        }
                        break;
                    case 2:
                        MyNotesActivity.start(activity, roleId, isOtherPeople);
                        break;
                    case 3:
                        Intent tempIntent = new Intent(activity, FavoriteActivity.class);
                        activity.startActivity(tempIntent);
                        break;
                    case 4:
                        Intent tempIntent2 = new Intent(activity, CircleListActivity.class);
                        tempIntent2.putExtra("extra_title", "圈子");
                        tempIntent2.putExtra("id", roleId);
                        activity.startActivity(tempIntent2);
                        break;
                    case 5:
                        Intent it = new Intent(activity, TagsEditActivity.class);
                        it.putExtra("role_id", roleId);
                        // Reads the response without a null check, so it requires refreshView to
                        // have run, which is what attaches this listener.
                        it.putExtra("role_sex", rolesProfileResponse.getRoles().getSex());
                        activity.startActivity(it);
                        break;
                    case 6:
                        Intent tempIntent3 = new Intent(activity, OutdoorOrderPageActivity.class);
                        activity.startActivity(tempIntent3);
                        break;
                    case 7:
                        Intent intent = CouponsListActivity.newIntent(activity, activity.getBindIid(),
                                AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        activity.startActivity(intent);
                        break;
                    case 8:
                        Intent tempIntent4 = new Intent(activity, FeedCommentListActivity.class);
                        activity.startActivity(tempIntent4);
                        break;
                    case 9:
                        if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                            UserRole role = rolesProfileResponse.getRoles();
                            Intent tempIntent5 = new Intent(activity, QcImageActivity.class);
                            tempIntent5.putExtra("user_name", role.getNickname());
                            tempIntent5.putExtra("extra_interest_name", role.getInterestName());
                            tempIntent5.putExtra("extra_interest_id", role.getInterestId());
                            tempIntent5.putExtra("role_id", role.getId());
                            tempIntent5.putExtra("extra_image_path", role.getImgPath());
                            activity.startActivity(tempIntent5);
                        }
                        break;
                    case 10:
                        getVipNetWork();
                        break;
                    case 11:
                        activity.startActivity(new Intent(activity, SignInActivity.class));
                        break;
                    case 12:
                        activity.startActivity(new Intent(activity, OutDoorsAccountActivity.class));
                        break;
                    case 13:
                        activity.startActivity(new Intent(activity, FollowChargeVideoActivity.class));
                        break;
                    case 14:
                        activity.startActivity(new Intent(activity, BuyChargeVideoListActvity.class));
                        break;
                    case 15:
                        Intent it3 = new Intent(activity, SosActivity.class);
                        activity.startActivity(it3);
                        break;
                    case 16:
                        // The extra-profile screen gets 3 when the page belongs to someone else
                        // and 2 for the viewer's own role.
                        int from;
                        if (roleId != AppApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                            from = 3;
                        } else {
                            // 为自己的从个人主页跳转过去
                            from = 2;
                        }
                        Intent it2 = ExtraProfileActivity.newIntent(activity, from, roleId);
                        activity.startActivity(it2);
                        break;
                    case 19:
                        activity.startActivity(AudioRecordActivity.newIntent(activity));
                        break;
                    case 20:
                        activity.startActivity(MyVoiceActivity.newIntent(activity));
                        break;
                    case 21:
                        activity.startActivity(MyAlbumListActivity.newIntent(activity));
                        break;
                    case 22:
                        activity.startActivity(MySubsAlbumListActivity.newIntent(activity));
                        break;

                    // Types 23 to 25 open the same list screen in modes 1, 2 and 3, passing the
                    // tile title for display.
                    case 23:
                        activity.startActivity(RescueListActivity.newIntent(activity,
                                1, title));
                        break;
                    case 24:
                        activity.startActivity(RescueListActivity.newIntent(activity,
                                2, title));
                        break;
                    case 25:
                        activity.startActivity(RescueListActivity.newIntent(activity,
                                3, title));
                        break;
                    case 26:
                        Intent it4 = new Intent(activity, PathListActivity.class);
                        it4.putExtra("type", 2);
                        activity.startActivity(it4);
                        break;
                    case 29:
                        if (rolesProfileResponse != null) {
                            Intent it1 = UserPublishListActivity.newIntent(activity, rolesProfileResponse.getRoles().getId());
                            activity.startActivity(it1);
                        }
                        break;
                    case 30:
                        // Unlike type 29, this has no null check and relies on refreshView having
                        // stored the response.
                        Intent it5 = LiveListActivity.newIntent(activity, rolesProfileResponse.getRoles().getId());
                        startActivity(it5);
                        break;
                    case 31:
                        Intent intent1 = new Intent(activity, MyPublishVideoActivity.class);
                        if (isOtherPeople) {
                            intent1.putExtra("name", rolesProfileResponse.getRoles().getNickname());
                        }
                        intent1.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                        startActivity(intent1);
                        break;
                    case 32:
                        Intent it6 = new Intent(activity, WalletActivity.class);
                        startActivity(it6);
                        break;
                    case 33:
                        Intent intent3 = new Intent(activity, AllCyclingRecordActivity.class);
                        intent3.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                        startActivity(intent3);
                        break;
                    case 34:
                        Intent intent4 = new Intent(activity, SaleListActivity.class);
                        startActivity(intent4);
                        break;
                    case 35:
                        Intent intent5 = new Intent(activity, ManagePlatformActivity.class);
                        startActivity(intent5);
                        break;
                    case 36:
                        BaseUtils.toBarcodeCapture(activity);
                        break;
                    default:
                        BaseUtils.showToast(activity, "尚未实现");
                        break;
                }
            }
        }
    }

    /**
     * Header page: shows background, avatar, name or remark, signature and counters from the
     * response, and for the viewer's own role lets them edit the profile, change the background,
     * scan and show their QR code.
     */
    public static class PlaceholderFragment extends SuperFragment {
        private long roleId;
        private boolean isOtherPeople;
        private HxyProfileFragment superFragment;
        private RolesProfileResponse rolesProfileResponse;
        private ImageView qrCodeIv;
        private ImageView scanIv;

        private ImageView avatarBgImg;
        private EmojiconTextView nameTv;
        private ImageView avatarIv;
        private TextView signatureTv;
        private TextView fans, followers;
        private TextView feedsCountTv;
        private TextView liveCountTv;
        private TextView noteNumTv;
        private TextView notePointTv;
        private TextView pathNumTv;

        private View fansLL, followersLL, feedsCountLL, liveCountLL;

        public static PlaceholderFragment newInstance(long roleId) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putLong("role_id", roleId);
            fragment.setArguments(args);
            return fragment;
        }

        public void setSuperFragment(HxyProfileFragment superFragment) {
            this.superFragment = superFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            roleId = getArguments().getLong("role_id", -1);
            isOtherPeople = roleId != AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
            View rootView = inflater.inflate(R.layout.fragment_baseprofile, container, false);
            avatarIv = (ImageView) rootView.findViewById(R.id.avatarIv);
            scanIv = (ImageView) rootView.findViewById(R.id.scanIv);
            qrCodeIv = (ImageView) rootView.findViewById(R.id.qrCodeIv);
            noteNumTv = (TextView) rootView.findViewById(R.id.noteNumTv);
            noteNumTv.getPaint().setFakeBoldText(true);
            notePointTv = (TextView) rootView.findViewById(R.id.notePointTv);
            notePointTv.getPaint().setFakeBoldText(true);
            pathNumTv = (TextView) rootView.findViewById(R.id.pathNumTv);
            pathNumTv.getPaint().setFakeBoldText(true);

            ImageView imageView = (ImageView) rootView.findViewById(R.id.maskmg);
            // The overlay is the given colour at alpha 255 - 77 = 178, about 70% opaque, drawn
            // over the background image.
            final ColorDrawable colorDrawable = new ColorDrawable(ColorUtils.setAlphaComponent(Color.parseColor("#303542"), 255 - 77));
            imageView.setImageDrawable(colorDrawable);

            // Other people's headers hide scan and QR; the arrow is INVISIBLE rather than GONE so
            // the layout keeps its space.
            if (isOtherPeople) {
                scanIv.setVisibility(View.GONE);
                qrCodeIv.setVisibility(View.GONE);
                rootView.findViewById(R.id.arrowId).setVisibility(View.INVISIBLE);
            }
            scanIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtils.toBarcodeCapture(activity);
                }
            });
            // Does nothing until a response has been received, since the list needs the role id.
            rootView.findViewById(R.id.myPublishTrip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rolesProfileResponse != null) {
                        Intent it = UserPublishListActivity.newIntent(activity, rolesProfileResponse.getRoles().getId());
                        activity.startActivity(it);
                    }
                }
            });
            // Opens even before data arrives; the role_id extra is then simply left out.
            rootView.findViewById(R.id.myPublishMapData).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(activity, GlobalMapSelfActivity.class);
                    if (rolesProfileResponse != null) {
                        it.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                    }
                    startActivity(it);
                }
            });

            View profileHeard = rootView.findViewById(R.id.profileHeard);
            if (Build.VERSION.SDK_INT >= 19) {
                int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
                profileHeard.setPadding(profileHeard.getPaddingLeft(), profileHeard.getPaddingTop() + statusBarHeight,
                        profileHeard.getPaddingRight(), profileHeard.getPaddingBottom());
            }
            // The QR dialog is built from the role id and interest id, and only once a response
            // with a role exists.
            qrCodeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        RoleBarcodeDialog dialog = new RoleBarcodeDialog(activity);
                        dialog.createBitmap(rolesProfileResponse.getRoles().getId(), rolesProfileResponse.getRoles().getInterestId());
                        dialog.show();
                    }
                }
            });
            avatarBgImg = (ImageView) rootView.findViewById(R.id.avatarBgImg);
            nameTv = (EmojiconTextView) rootView.findViewById(R.id.nameTv);
            fans = (TextView) rootView.findViewById(R.id.fans);
            followers = (TextView) rootView.findViewById(R.id.followers);
            feedsCountTv = (TextView) rootView.findViewById(R.id.feedsCountTv);
            liveCountTv = (TextView) rootView.findViewById(R.id.liveCountTv);
            signatureTv = (TextView) rootView.findViewById(R.id.signature);

            // Only the viewer's own header reacts, and only after the outer fragment has been
            // linked, because the image picker result is routed to it.
            rootView.findViewById(R.id.bgLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOtherPeople) {
                        if (superFragment != null) {
                            changeBackground();
                        }
                    }
                }
            });
            fansLL = rootView.findViewById(R.id.fansLL);
            followersLL = rootView.findViewById(R.id.followersLL);
            feedsCountLL = rootView.findViewById(R.id.feedsCountLL);
            liveCountLL = rootView.findViewById(R.id.liveCountLL);
            return rootView;
        }

        /**
         * Builds a one-item menu whose entry opens image selection and cropping on behalf of the
         * outer fragment with request code 106, so the cropped path reaches
         * HxyProfileFragment.onActivityResult.
         */
        private void changeBackground() {
            final ListDialog dialog = new ListDialog().create(getActivity());
            dialog.addItem("更换主页背景", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtils.selectSingleImageAndCrop(superFragment, 6, 5, 106);
                    dialog.dismiss();
                }
            });
        }

        /**
         * nameTv is null until onCreateView runs, so early calls are ignored.
         */
        public void refreshNickName(String nickName) {
            if (nameTv != null) {
                nameTv.setText(nickName);
            }
        }

        /**
         * Stores the response and, when it is non-null, redraws every header view. The listeners
         * are attached again on each call so they capture the latest avatar URL and nickname. A
         * null response is stored but changes no views.
         */
        public void refreshData(final RolesProfileResponse rolesProfileResponse) {
            this.rolesProfileResponse = rolesProfileResponse;
            if (rolesProfileResponse != null) {
                // Computed per refresh; it disables the follower, fan and feed lists for roles
                // from another interest.
                boolean isOtherAppRole = rolesProfileResponse.getRoles().getInterestId() != activity.getBindIid();
                final String avatarUrl = rolesProfileResponse.getRoles().getImgPath();
                final String nickName = rolesProfileResponse.getRoles().getNickname();
                String signatureStr = rolesProfileResponse.getRoles().getSignature();
                String backgroundUrl;
                backgroundUrl = rolesProfileResponse.getRoles().getBackgroundImgPath();
                if (rolesProfileResponse.getDynamic() != null) {
                    noteNumTv.setText(rolesProfileResponse.getDynamic().getBubbleNum() + "篇");
                    notePointTv.setText(rolesProfileResponse.getDynamic().getHxyCoin() + "");
                    // Distances of 1000 or more go through getDistance with the kilometre suffix;
                    // below that the raw number gets the metre suffix, for example 800 shows as
                    // "800米".
                    if (rolesProfileResponse.getDynamic().getTripDistance() >= 1000) {
                        pathNumTv.setText(com.zenvolio.core.util.BaseUtils.getDistance(rolesProfileResponse.getDynamic().getTripDistance()) + "公里");
                    } else {
                        pathNumTv.setText(rolesProfileResponse.getDynamic().getTripDistance() + "米");
                    }
                }

                if (backgroundUrl != null) {
                    // A background this device uploaded itself has a local file linked to its URL,
                    // and that file is loaded instead of the remote image.
                    String path = CommonHandler.getLocalPathByServerUrl(backgroundUrl);
                    if (path != null) {
                        DrawableTypeRequest<File> request = Glide.with(this).load(new File(path));
                        if (activity instanceof IndexActivity) {
                            request.placeholder(ContextCompat.getDrawable(activity, R.color.default_img));
                        } else {
                            request.placeholder(ContextCompat.getDrawable(activity, R.color.blue));
                        }
                        request.centerCrop().into(avatarBgImg);
                    } else {
                        // Before layout the view measures 0, so screen size is used instead and
                        // the width is capped at 1080; for example, an unmeasured view on a 1440
                        // by 2560 screen requests 1080 by 2560.
                        int width = avatarBgImg.getMeasuredWidth();
                        int height = avatarBgImg.getMeasuredHeight();
                        if (width == 0) {
                            width = DeviceUtils.getScreenWidth();
                        }
                        if (height == 0) {
                            height = DeviceUtils.getScreenHeight();
                        }
                        if (width > 1080) {
                            width = 1080;
                        }
                        backgroundUrl = BaseUtils.transformImageUrl(backgroundUrl, width, height);
                        DrawableTypeRequest<String> drawableTypeRequest = Glide.with(this).load(backgroundUrl);
                        drawableTypeRequest.placeholder(ContextCompat.getDrawable(activity, R.color.default_img));

                        drawableTypeRequest.centerCrop().into(avatarBgImg);
                    }
                } else {
                    // No background URL falls back to the bundled drawable; IndexActivity hosts
                    // skip the animation, other hosts show a blue placeholder.
                    DrawableTypeRequest<Integer> drawableTypeRequest = Glide.with(this)
                            .load(R.drawable.user_bg);
                    if (activity instanceof IndexActivity) {
                        drawableTypeRequest.dontAnimate();
                    } else {
                        drawableTypeRequest.placeholder(ContextCompat.getDrawable(activity, R.color.blue));
                    }
                    drawableTypeRequest.centerCrop().into(avatarBgImg);
                }

                // The avatar is requested at 91 by 91, cached on disk in both original and resized
                // forms, and shaped by the portrait mask.
                Glide.with(this).load(BaseUtils.transformImageUrl(avatarUrl, 91.0F, 91.0F))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_icon_portrait_bg))
                        .bitmapTransform(new MaskTransformation(activity, R.drawable.profile_icon_portrait))
                        .into(avatarIv);
                // A remark saved for this role replaces the nickname, but only on other people's
                // profiles.
                String remarks = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                        1, roleId + "");
                if (isOtherPeople && !TextUtils.isEmpty(remarks)) {
                    nameTv.setText(remarks);
                } else {
                    nameTv.setText(nickName);
                }
                // An empty signature shows "暂无签名" (no signature) to others and "编辑签名" (edit
                // signature) to the owner, whose tap opens the editor.
                if (signatureStr != null && !signatureStr.isEmpty()) {
                    signatureTv.setText(signatureStr);
                } else {
                    if (isOtherPeople) {
                        signatureTv.setText("暂无签名");
                    } else {
                        signatureTv.setText("编辑签名");
                    }
                }
                if (rolesProfileResponse.getDynamic() != null) {
                    followers.setText(String.valueOf(rolesProfileResponse.getDynamic().getFollowNum()));
                    fans.setText(String.valueOf(rolesProfileResponse.getDynamic().getFansNum()));

                    feedsCountTv.setText(String.valueOf(rolesProfileResponse.getDynamic().getFeedNum()));
                    liveCountTv.setText(String.valueOf(rolesProfileResponse.getDynamic().getVideosNum()));
                }

                // Others see the full-size avatar with a 60 by 60 thumbnail as preview; the owner
                // gets the profile editor instead.
                avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isOtherPeople) {
                            BaseUtils.viewSingleImage(activity, BaseUtils.transformImageUrl(avatarUrl, 60.0F, 60.0F), avatarUrl, true);
                        } else {
                            changeUserProfile();
                        }
                    }
                });
                signatureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isOtherPeople) {
                            changeUserProfile();
                        }
                    }
                });

                // The follower and fan lists use request codes 101 and 102 and are off for roles
                // from another interest.
                followersLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isOtherAppRole) {
                            Intent tempIntent = new Intent(activity, FollowerListActivity.class);
                            tempIntent.putExtra("role_id", roleId);
                            startActivityForResult(tempIntent, 101);
                        }
                    }
                });

                fansLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isOtherAppRole) {
                            Intent tempIntent = new Intent(activity, FansListActivity.class);
                            tempIntent.putExtra("role_id", roleId);
                            startActivityForResult(tempIntent, 102);
                        }
                    }
                });

                feedsCountLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isOtherAppRole) {
                            Intent tempIntent = new Intent(activity, FeedListActivity.class);
                            tempIntent.putExtra("type", 1);
                            tempIntent.putExtra("id", roleId);
                            tempIntent.putExtra("name", nickName);
                            tempIntent.putExtra("extra_title", "动态");
                            startActivity(tempIntent);
                        }
                    }
                });

                // The video list opens for any role; the name extra is added only for other
                // people.
                liveCountLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MyPublishVideoActivity.class);
                        if (isOtherPeople) {
                            intent.putExtra("name", nickName);
                        }
                        intent.putExtra("role_id", roleId);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Opens the profile editor with the current values and request code 107; it relies on
         * rolesProfileResponse being set, which holds because only listeners attached in
         * refreshData after a non-null response call it.
         */
        private void changeUserProfile() {
            Intent it = new Intent(activity, UserInfoEditActivity.class);
            it.putExtra("extra_level", rolesProfileResponse.getRoles().getLevel());
            it.putExtra("extra_other_people", isOtherPeople);
            it.putExtra("extra_signature", rolesProfileResponse.getRoles().getSignature());
            it.putExtra("user_sex", rolesProfileResponse.getRoles().getSex());
            it.putExtra("user_name", rolesProfileResponse.getRoles().getNickname());
            it.putExtra("extra_avatar_url", rolesProfileResponse.getRoles().getImgPath());
            it.putExtra("role_id", roleId);
            startActivityForResult(it, 107);
        }
    }

    /**
     * Only marks the profile as stale; the reload waits for onResume or onHiddenChanged so no
     * request starts while the screen is hidden.
     */
    class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShouldUpdate = true;
        }
    }
}
