/*
 * Shows one role's profile page, either the current user's own page or another role's page. For
 * its own page it shows a buyer or seller shopping menu; for another role's page it shows follow,
 * friend and chat actions and a grid of that role's circles. onCreateView reads the arguments,
 * binds the views and calls loadData, which renders any cached profile JSON and then calls refresh
 * to fetch the profile from the server. A successful refresh renders the data again through
 * initData and writes it back to the cache. initData sets the shared fields (response, roleId,
 * nickName, isOtherPeople, type, contact) that the click handlers read later. A profile-update
 * broadcast only raises a flag, and onResume or onHiddenChanged turns that flag into one quiet
 * refresh.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.shopping.activity.GoodsFootprintsActivity;
import com.zenvolio.app.module.shopping.activity.GoodsOrdersActivity;
import com.zenvolio.app.module.shopping.activity.MyShoppingAccountActivity;
import com.zenvolio.app.module.shopping.activity.MyStoreActivity;
import com.zenvolio.app.module.shopping.activity.MyTeamLevel1Activity;
import com.zenvolio.app.module.shopping.activity.OpenStoreActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingInvitationFriendActivity;
import com.zenvolio.app.module.shopping.activity.address.AddressManageActivity;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.account.FriendshipsCreateParam;
import com.zenvolio.app.network.restful.api.request.account.FriendshipsDestroyParam;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileParam;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.UserInfoEditActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.database.handler.RoleProfileHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListParam;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListResponse;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

/**
 * Acts as the click listener for every clickable view it binds. It also acts as a contact-change
 * listener, so a newly added contact turns the friend button into a chat button; it registers
 * itself in onCreateView and removes itself in onDestroy.
 */
public class BuyerInfoFragment extends SuperFragment implements View.OnClickListener, ContactHandler.ContactChangeListener {

    private CircleImageView avatarImg;

    private ImageView avatarCircleIv;

    private TextView nameTv;

    private TextView signatureTv;

    private View buyerMenuView;

    private LinearLayout otherMenuLl;

    private View bottomBarView;

    private TextView followersTv;

    private TextView followOrCancelFollowTv;

    private TextView fansTv;

    private TextView feedsTv;

    private TextView beFriendOrChatTv;

    private TextView myOrdersCountTv;

    private TextView mySmallStoreTv;

    /**
     * Set by initData, which compares the profile's role id with the current user's role id. It
     * stays false until the first profile is rendered, so the page behaves as the user's own page
     * until then.
     */
    private boolean isOtherPeople;

    /**
     * Set to true only when the profile's uid is 1000. It then hides the follow button and makes
     * the role reachable by chat as if it were a friend.
     */
    private boolean isOfficialRole;

    /**
     * Worked out only for the user's own profile through CartUtils.isSeller. It chooses between
     * the store, team, account and QR destinations and their labels in showShopView and onClick.
     */
    private boolean isSeller;

    /**
     * The last profile passed to initData, and null before that. The shopping menu items read the
     * interest id, nickname, image path and signature from it. addFriend and setFollow copy its
     * role into contact once a friendship forms.
     */
    private RolesProfileResponse response;

    /**
     * Comes from the "roleId" argument. A value of 0 or less makes cache and server lookups go by
     * nickname instead. initData replaces it with the server's id when the profile belongs to
     * another role, so later calls go by id.
     */
    private long roleId;

    /**
     * Both are copied from the profile and passed to the profile editor. A sex of 1 selects the
     * male icons, and any other value selects the female ones.
     */
    private int sex, level;

    private String nickName;

    private String avatarUrl;

    private String signatureStr;

    private View followOrCancelFollowLayout;

    /**
     * These references are kept only so onDestroy can cancel whichever background tasks are still
     * pending.
     */
    private AsyncTask loadDataTask, saveRoleProfileTask, onActivityResultTask;

    /**
     * Read from the "wheat" argument. When true, the friend button always opens chat, and the
     * divider and follow button are hidden.
     */
    private boolean isRobot;

    private View contentPanelView;

    private LinearLayout otherCircleLl;

    /**
     * Drives the friend/chat button: 1 opens chat, 2 sends a friend request, and 3 opens the
     * friend-verify screen. It stays -1, and the button does nothing, until setBeFriendOrChatText,
     * addFriend, setFollow or onChange sets it.
     */
    private int type = -1;

    /**
     * Passed to ChatActivity as the chat partner. It is created empty in onCreateView and filled
     * with id, uid, image path and nickname once the role counts as a friend. onChange may replace
     * it with the listener's own Contact.
     */
    private Contact contact;

    private LinearLayout errorPage;

    private TextView qrCodeTv;

    /**
     * True while a refresh request is in flight. onResume and onHiddenChanged check it so that a
     * broadcast-triggered refresh does not start a second request alongside it.
     */
    private boolean isRefreshing;

    /**
     * Comes from the "from" argument. When it is 1, friend outcomes set the host activity's
     * result: type 1 after addFriend succeeds, and type 2 when the verify screen returns.
     */
    private int from;

    private UpdateBroadcastReceiver broadcastReceiver;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Raised by UpdateBroadcastReceiver and cleared when onResume or onHiddenChanged starts a
     * refresh.
     */
    private boolean isShouldUpdate;

    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs first so the host's app bar gets its background before the layout is inflated. It
        // reads the activity field that SuperFragment supplies.
        setNavigationBarBackground();
        // A fresh, empty Contact means the chat button always passes a non-null object, even
        // before any profile fills it.
        contact = new Contact();
        // Requires arguments to be set. A missing "roleId" reads as 0, which sends every lookup
        // down the nickname path.
        roleId = getArguments().getLong("roleId");
        nickName = getArguments().getString("nickname");
        isRobot = getArguments().getBoolean("wheat");
        from = getArguments().getInt("from");
        rootView = layoutInflater.inflate(R.layout.fragment_me_business, container, false);
        contentPanelView = rootView.findViewById(com.zenvolio.core.R.id.contentPanel);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        // Inflating with the container but not attaching it still gives rootView layout params of
        // the container's type, so the cast here expects a FrameLayout container. The added bottom
        // margin equals the main bottom bar height, which keeps the content clear of that bar.
        if (this.activity instanceof IndexActivity) {
            IndexActivity activity = (IndexActivity) this.activity;
            activity.setAppBarTitle("");
            activity.setAppBarRightIcon(R.drawable.shopping_profile_new);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(0, 0, 0, (int) getResources().getDimension(com.zenvolio.core.R.dimen.main_bottom_bar_height));
            rootView.setLayoutParams(params);
        }
        // Below API 19 the app bar is given a transparent colour instead of the status-bar
        // background. The status bar height is subtracted from the top padding to match: for
        // example, 72px of padding with a 24px status bar becomes 48px.
        if (Build.VERSION.SDK_INT < 19) {
            contentPanelView.setPadding(0, contentPanelView.getPaddingTop() - BaseUtils.getStatusBarHeight(activity), 0, 0);
        }
        signatureTv = (TextView) rootView.findViewById(R.id.signature);
        avatarImg = (CircleImageView) rootView.findViewById(R.id.avatar);
        avatarCircleIv = (ImageView) rootView.findViewById(R.id.ivAvatarCircle);
        fansTv = (TextView) rootView.findViewById(R.id.fans);
        followersTv = (TextView) rootView.findViewById(R.id.followers);
        feedsTv = (TextView) rootView.findViewById(R.id.feedsCountTv);
        nameTv = (TextView) rootView.findViewById(R.id.name);
        View befriendOrChatLayout = rootView.findViewById(R.id.llBeFriendOrChat);
        beFriendOrChatTv = (TextView) rootView.findViewById(R.id.beFriendOrChat);
        myOrdersCountTv = (TextView) rootView.findViewById(R.id.tvMyOrderCount);
        buyerMenuView = rootView.findViewById(R.id.llSelfMenu);
        otherMenuLl = (LinearLayout) rootView.findViewById(R.id.llOtherMenu);
        otherCircleLl = (LinearLayout) rootView.findViewById(R.id.otherCircleLayout);
        followOrCancelFollowLayout = rootView.findViewById(R.id.llFollowOrCancelFollow);
        followOrCancelFollowTv = (TextView) rootView.findViewById(R.id.followOrCancelFollow);
        bottomBarView = rootView.findViewById(R.id.bottomBar);

        // Feed counts and the feed entry are hidden whenever the function config forbids feed
        // sharing for the bound id.
        if (FunctionConfig.isForbiddenFeedShare(activity.getBindIid())) {
            rootView.findViewById(R.id.feedsPanel).setVisibility(View.GONE);
        }

        labelTv = (TextView) rootView.findViewById(R.id.tv_user_label);

        // Robot profiles have no follow action, so the follow button and the divider next to it
        // are removed.
        if (isRobot) {
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
            followOrCancelFollowLayout.setVisibility(View.GONE);
        }

        // The name and signature views get their listener later, in initData, and only for the
        // user's own profile, so other roles' names cannot open the editor.
        befriendOrChatLayout.setOnClickListener(this);
        avatarImg.setOnClickListener(this);
        followOrCancelFollowLayout.setOnClickListener(this);
        rootView.findViewById(R.id.fansPanel).setOnClickListener(this);
        rootView.findViewById(R.id.followersPanel).setOnClickListener(this);
        rootView.findViewById(R.id.feedsPanel).setOnClickListener(this);

        mySmallStoreTv = (TextView) rootView.findViewById(R.id.tvStartStore);
        qrCodeTv = (TextView) rootView.findViewById(R.id.tvQrCode);
        mySmallStoreTv.setOnClickListener(this);
        rootView.findViewById(R.id.tvMyAccount).setOnClickListener(this);
        rootView.findViewById(R.id.tvAddressMgr).setOnClickListener(this);
        rootView.findViewById(R.id.tvMyTeam).setOnClickListener(this);
        rootView.findViewById(R.id.tvMyOrder).setOnClickListener(this);
        rootView.findViewById(R.id.tvMyFootprint).setOnClickListener(this);
        rootView.findViewById(R.id.tvQrCode).setOnClickListener(this);
        rootView.findViewById(R.id.tvCircle).setOnClickListener(this);
        rootView.findViewById(R.id.tvGoodsCollection).setOnClickListener(this);
        rootView.findViewById(R.id.tvSystemSetting).setOnClickListener(this);

        // The receiver only listens for the action string given here, and it is unregistered in
        // onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new UpdateBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

        // Registered for contact changes so onChange can switch the button to chat. onDestroy
        // removes the listener again.
        ContactHandler.getInstance().addListener(this);

        errorPage = (LinearLayout) rootView.findViewById(R.id.error_page);
        // The retry button hides the error page and shows the content again. It then refreshes
        // with the loading panel turned on, so another failure brings the error page back. The
        // bottom bar hidden by the error is shown again by initData, and only for other roles.
        errorPage.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.reload,
                "加载失败，请重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorPage.setVisibility(View.GONE);
                        contentPanelView.setVisibility(View.VISIBLE);
                        refresh(roleId, nickName, true);
                    }
                }, "重新加载"));

        // Rendering starts from the cache, and the network refresh follows inside loadData's
        // onPostExecute.
        loadData();
        return rootView;
    }

    /**
     * Called from outside the fragment, and acts only on another role's page. A null or empty
     * remark falls back to nickName, and the chosen name is also pushed to the host, which must be
     * a PersonalProfileActivity.
     */
    public void setRemark(String remark) {
        if (isOtherPeople) {
            String name;
            if (TextUtils.isEmpty(remark)) {
                name = nickName;
            } else {
                name = remark;
            }
            nameTv.setText(name);
            ((PersonalProfileActivity) getActivity()).setRemark(roleId, name);
        }
    }

    /**
     * Sellers get line2, the team item, the "我的小店" label and the QR item. For non-sellers, line2
     * stays visible with "我要开店" when the company interest id is 0 or the current role's interest
     * operate type is 15. Otherwise line2 is hidden, and the QR item is always hidden for
     * non-sellers.
     */
    private void showShopView() {
        if (isSeller) {
            rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvMyTeam).setVisibility(View.VISIBLE);
            mySmallStoreTv.setText("我的小店");
            qrCodeTv.setVisibility(View.VISIBLE);
        } else {
            if (BaseUtils.getCompanyInterestId(activity) == 0 || AppApplication.getCurrentUserRole(activity.getBindIid()).getInterest().getOperateType() == 15) {
                rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                mySmallStoreTv.setText("我要开店");
            } else
                rootView.findViewById(R.id.line2).setVisibility(View.GONE);
            qrCodeTv.setVisibility(View.GONE);
        }
    }

    /**
     * doInBackground reads cached profile JSON scoped to the current user's role id: by roleId
     * when it is above 0, otherwise by nickName. onPostExecute runs on the UI thread and renders
     * the cache if there is one.
     */
    private void loadData() {
        BaseUtils.executeAsyncTask(loadDataTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String profileStr;
                if (roleId > 0) {
                    profileStr = RoleProfileHandler.getRoleProfileByRoleId(
                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId);
                } else {
                    profileStr = RoleProfileHandler.getRoleProfileByNickname(
                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), nickName);
                }
                return profileStr;
            }

            @Override
            protected void onPostExecute(String profileStr) {
                // MyGsonUtils turns the cached JSON back into the same response type the server
                // returns, so initData renders cache and network data the same way.
                if (profileStr != null) {
                    RolesProfileResponse response = MyGsonUtils.fromJson(profileStr, RolesProfileResponse.class);
                    initData(response);
                }
                // The loading panel and error page are used only when nothing came from the cache.
                // On a cache hit, refresh(…, false) runs quietly, and a failed request leaves the
                // cached page in place.
                if (profileStr != null) {
                    refresh(roleId, nickName, false);
                } else {
                    refresh(roleId, nickName, true);
                }
            }
        });
    }

    /**
     * All bound views share this one handler, which picks the action by view id. The shopping
     * items read response, which is non-null by the time they are tapped, because buyerMenuView is
     * made visible only inside initData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // On another role's page the avatar opens the image viewer with a 60x60 thumbnail plus
            // the full URL. On the user's own page it opens the profile editor.
            case R.id.avatar:
                if (isOtherPeople) {
                    BaseUtils.viewSingleImage(getActivity(),
                            BaseUtils.transformImageUrl(avatarUrl, 60, 60), avatarUrl, true);
                } else {
                    editPersonalProfile();
                }
                break;
            // The isOtherPeople check repeats the rule from initData: only the user's own page
            // edits its name and signature.
            case R.id.name:
            case R.id.signature:
                if (!isOtherPeople) {
                    editPersonalProfile();
                }
                break;
            case R.id.llBeFriendOrChat:
                // Sends the user to chat with the contact filled in by initData, addFriend,
                // setFollow or onChange. Type 3 goes to the friend-verify screen, whose result comes
                // back as request 5, and type 2 sends a friend request directly.
                if (isRobot) {
                    Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                    chatIntent.putExtra("from", 1);
                    chatIntent.putExtra("contact", contact);
                    chatIntent.putExtra("type", 1);
                    startActivity(chatIntent);
                    break;
                } else if (type == 3) {
                    Intent intent = new Intent(getActivity(), FriendApplyVerifyActivity.class);
                    intent.putExtra("role_id", roleId);
                    startActivityForResult(intent, 5);
                } else if (type == 1) {
                    Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                    chatIntent.putExtra("from", 1);
                    chatIntent.putExtra("contact", contact);
                    chatIntent.putExtra("type", 1);
                    startActivity(chatIntent);
                    break;
                } else if (type == 2) {
                    addFriend(roleId);
                }
                break;
            // The follow or unfollow choice comes from the text currently shown, which initData,
            // setFollow, setCancelFollow, addFriend and request 5 keep in step. Any other text
            // makes the tap do nothing.
            case R.id.llFollowOrCancelFollow:
                if (followOrCancelFollowTv.getText().equals("添加关注"))
                    setFollow(roleId);
                else if (followOrCancelFollowTv.getText().equals("取消关注"))
                    setCancelFollow(roleId);
                break;
            // Each panel passes roleId so its list shows this role's data rather than the current
            // user's.
            case R.id.followersPanel: {
                Intent intent = new Intent(getActivity(), FollowerListActivity.class);
                intent.putExtra("role_id", roleId);
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.fansPanel: {
                Intent intent = new Intent(getActivity(), FansListActivity.class);
                intent.putExtra("role_id", roleId);
                startActivityForResult(intent, 3);
                break;
            }
            // The feed list gets type 1, the role id and the name, along with the "动态" title.
            case R.id.feedsPanel: {
                Intent intent = new Intent(activity, FeedListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id", roleId);
                intent.putExtra("name", nickName);
                intent.putExtra("extra_title", "动态");
                startActivityForResult(intent, 100);
                break;
            }

            // Sellers open their store with the interest id, nickname and image taken from
            // response. Everyone else opens the open-store flow, which needs only roleId.
            case R.id.tvStartStore:
                if (isSeller) {
                    Intent intent = MyStoreActivity.newIntent(getActivity(), roleId, response.getRoles().getInterestId(),
                            response.getRoles().getNickname(), response.getRoles().getImgPath());
                    startActivity(intent);
                } else {
                    Intent intent = OpenStoreActivity.newIntent(getActivity(), roleId);
                    startActivity(intent);
                }
                break;
            case R.id.tvMyTeam: {
                Intent intent = MyTeamLevel1Activity.newIntent(getActivity(), response.getRoles().getInterestId(), roleId);
                startActivity(intent);
                break;
            }
            // For sellers this opens the invitation page built from response. The other branch
            // checks response and its role first and then opens a QR image page filled from that
            // role.
            case R.id.tvQrCode: {
                if (isSeller) {
                    Intent intent = ShoppingInvitationFriendActivity.newIntent(getActivity(), roleId,
                            response.getRoles().getInterestId(), response.getRoles().getImgPath(),
                            response.getRoles().getNickname(), response.getRoles().getSignature());
                    startActivity(intent);
                } else {
                    if (response != null && response.getRoles() != null) {
                        UserRole role = response.getRoles();
                        Intent intent = new Intent(getActivity(), QcImageActivity.class);
                        intent.putExtra("user_name", role.getNickname());
                        intent.putExtra("extra_interest_name", role.getInterestName());
                        intent.putExtra("extra_interest_id", role.getInterestId());
                        intent.putExtra("role_id", role.getId());
                        intent.putExtra("extra_image_path", role.getImgPath());
                        startActivity(intent);
                    }
                }
                break;
            }
            // Sellers see their shopping account, and buyers see their coupons; both are scoped to
            // the profile's interest id and roleId.
            case R.id.tvMyAccount: {
                if (isSeller) {
                    Intent intent = MyShoppingAccountActivity.newIntent(getActivity(), response.getRoles().getInterestId(), roleId);
                    startActivity(intent);
                } else {
                    Intent intent = CouponsListActivity.newIntent(getActivity(), response.getRoles().getInterestId(), roleId);
                    startActivity(intent);
                }
                break;
            }
            case R.id.tvMyOrder: {
                Intent intent = GoodsOrdersActivity.newIntent(getActivity(), response.getRoles().getInterestId(), roleId);
                startActivity(intent);
                break;
            }
            // The favourites screen needs no role or interest id; it is started with request code
            // 6.
            case R.id.tvGoodsCollection: {
                Intent intent = new Intent(activity, FavoriteActivity.class);
                startActivityForResult(intent, 6);
                break;
            }
            case R.id.tvMyFootprint: {
                Intent intent = GoodsFootprintsActivity.newIntent(getActivity(), response.getRoles().getInterestId(), roleId);
                startActivity(intent);
                break;
            }
            case R.id.tvCircle: {
                Intent intent = new Intent(getActivity(), CircleListActivity.class);
                intent.putExtra("extra_title", "圈子");
                intent.putExtra("id", roleId);
                startActivity(intent);
                break;
            }
            case R.id.tvAddressMgr: {
                Intent intent = new Intent(getActivity(), AddressManageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tvSystemSetting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
        }
    }

    /**
     * Sends the current profile values to the editor. Its result comes back as request 1 in
     * onActivityResult, which applies the returned signature, avatar, sex and name.
     */
    private void editPersonalProfile() {
        Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extra_signature", signatureStr);
        intent.putExtra("extra_avatar_url", avatarUrl);
        intent.putExtra("user_name", nickName);
        intent.putExtra("user_sex", sex);
        intent.putExtra("extra_level", level);
        intent.putExtra("extra_other_people", isOtherPeople);
        startActivityForResult(intent, 1);
    }

    /**
     * Asks for up to 100 of roleId's circles, with the home-page flag on and a query timestamp of
     * 0. Only a successful reply with at least one circle shows the grid. A failed reply, an empty
     * list or a network error shows the empty-circle text instead.
     */
    private void getCircles(boolean isShowProgress) {
        RolesClubListParam param = new RolesClubListParam(AppApplication.getAccessToken());
        param.setApiIsHomePage(true);
        param.setApiNumber(100);
        param.setApiRid(roleId);
        param.setApiQueryTimestamp(0L);
        executeRequest(new ApiRequest(param,
                new MyResponseListener<RolesClubListResponse>(activity) {
                    @Override
                    public void onResponse(RolesClubListResponse rolesClubListResponse) {
                        super.onResponse(rolesClubListResponse);
                        if (!rolesClubListResponse.isSuccess()) {
                            rootView.findViewById(R.id.tvCircleEmptyText).setVisibility(View.VISIBLE);
                        } else {
                            List<RolesClub> clubs = rolesClubListResponse.getRolesClubs();
                            if (clubs != null && clubs.size() > 0) {
                                otherCircleLl.setVisibility(View.VISIBLE);
                                showCircles(clubs);
                            } else {
                                rootView.findViewById(R.id.tvCircleEmptyText).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                rootView.findViewById(R.id.tvCircleEmptyText).setVisibility(View.VISIBLE);
            }
        }), isShowProgress);
    }

    /**
     * Builds the grid three circles per row. Each index divisible by 3 inflates a new row and
     * resets the slot counter. For example, 7 clubs give rows of 3, 3 and 1, and the last row
     * makes only its first slot visible.
     */
    private void showCircles(List<RolesClub> clubs) {
        otherCircleLl.removeAllViews();
        int count = 0;
        LinearLayout viewGroup = null;
        for (int i = 0; i < clubs.size(); i++) {
            final RolesClub club = clubs.get(i);
            if (i % 3 == 0) {
                count = 0;
                viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.list_item_line_circle_personal, null);
                otherCircleLl.addView(viewGroup);
                // Every row after the first gets a top margin. Adding the row to a LinearLayout
                // gives it LinearLayout params, so the cast holds, and changing topMargin on those
                // params takes effect on the next layout pass.
                if (otherCircleLl.getChildCount() != 1) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
                    params.topMargin = getResources().getDimensionPixelSize(R.dimen.buyer_page_vertical_padding_top);
                }
            }
            LinearLayout linearLayout = null;
            TextView textView = null;
            ImageView imageView = null;
            // The post-increment picks slot 0, 1 or 2 and moves the counter on. Because the
            // counter is reset every third item, only those three slots are ever reached.
            switch (count++) {
                case 0:
                    linearLayout = (LinearLayout) viewGroup.findViewById(R.id.llClub1);
                    textView = (TextView) linearLayout.findViewById(R.id.tvClub1);
                    imageView = (ImageView) linearLayout.findViewById(R.id.ivClub1);
                    break;
                case 1:
                    linearLayout = (LinearLayout) viewGroup.findViewById(R.id.llClub2);
                    textView = (TextView) linearLayout.findViewById(R.id.tvClub2);
                    imageView = (ImageView) linearLayout.findViewById(R.id.ivClub2);
                    break;
                case 2:
                    linearLayout = (LinearLayout) viewGroup.findViewById(R.id.llClub3);
                    textView = (TextView) linearLayout.findViewById(R.id.tvClub3);
                    imageView = (ImageView) linearLayout.findViewById(R.id.ivClub3);
                    break;
            }
            linearLayout.setVisibility(View.VISIBLE);
            // A tap opens the circle's info page with its id and the chat channel id that
            // ChatActivity derives from that id.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CircleInfoActivity.class);
                    intent.putExtra("apiCid", club.getClub().getId());
                    intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(club.getClub().getId()));
                    startActivity(intent);
                }
            });
            textView.setText(club.getClub().getClubName());
            // Each circle image is loaded as a 34x34 thumbnail, circle-cropped, with a placeholder
            // while it loads.
            Glide.with(this).load(BaseUtils.transformImageUrl(club.getClub().getImgPath(), 34, 34))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_circle)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(imageView);
        }
    }

    /**
     * Sends a friend request for roleId with an empty message. Only the success reply is handled
     * here; the error listener just defers to its base class.
     */
    private void addFriend(long roleId) {
        FriendsApplyParam friendsApplyParam = new FriendsApplyParam(AppApplication.getAccessToken());
        friendsApplyParam.setApiApplyId(roleId);
        friendsApplyParam.setApiMessage("");
        executeRequest(new ApiRequest(friendsApplyParam, new MyResponseListener<FriendsApplyResponse>(getActivity()) {
            @Override
            public void onResponse(FriendsApplyResponse friendsApplyResponse) {
                super.onResponse(friendsApplyResponse);
                if (friendsApplyResponse.isSuccess()) {
                    // When the server reports the two roles are already friends, the button
                    // switches to chat and contact is filled from response. The follow text also
                    // becomes "取消关注", because friendship includes following here.
                    if (friendsApplyResponse.isFriend()) {
                        type = 1;
                        UserRole role = BuyerInfoFragment.this.response.getRoles();
                        contact.setId(role.getId());
                        contact.setUserId(role.getUid());
                        contact.setImgPath(role.getImgPath());
                        contact.setNickename(role.getNickname());
                        beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        beFriendOrChatTv.setText("发消息");
                        followOrCancelFollowTv.setText("取消关注");
                        LocalBroadcastUtils.notifyMePageDataChanged();
                        BaseUtils.showToast(getActivity(), "添加好友成功");
                    }
                    // The from == 1 result is set on any successful reply, even when the roles did
                    // not become friends.
                    if (from == 1) {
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
     * Marks a refresh as in flight and asks for the profile by roleId when it is above 0,
     * otherwise by nickname, using the current role's interest id. showLoadingPanel also serves as
     * the progress flag of executeRequest.
     */
    private void refresh(long roleId, String nickname, final boolean showLoadingPanel) {
        isRefreshing = true;
        RolesProfileParam params = new RolesProfileParam();
        if (roleId > 0) {
            params.setApiRid(roleId);
        } else {
            params.setApiNickname(nickname);
        }
        params.setApiInterestId(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        executeRequest(new ApiRequest(params, new MyResponseListener<RolesProfileResponse>(getActivity()) {
            @Override
            public void onResponse(RolesProfileResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // initData runs before the cache write, so the nickName saved here is the
                    // fresh server value rather than the one used for the lookup.
                    initData(response);
                    saveRoleProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                            response.getRoles().getId(), nickName, MyGsonUtils.toJson(response));
                } else {
                    // A failed reply shows the error page only for the first load with no cache. A
                    // quiet refresh leaves the current content in place.
                    if (showLoadingPanel) {
                        errorPage.setVisibility(View.VISIBLE);
                        contentPanelView.setVisibility(View.GONE);
                        bottomBarView.setVisibility(View.GONE);
                    }
                }
                isRefreshing = false;
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // isRefreshing is cleared on both the success and the error paths, so a pending
                // broadcast can start the next refresh.
                isRefreshing = false;
                if (showLoadingPanel) {
                    errorPage.setVisibility(View.VISIBLE);
                    contentPanelView.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.GONE);
                }
            }
        }), showLoadingPanel);
    }

    /**
     * The LocalRoleProfile is built on the calling thread from the given values. Only the database
     * write runs in the background, and its task is kept so onDestroy can cancel it.
     */
    private void saveRoleProfile(long currentRoleId, long roleId, String nickName, String profileStr) {
        final LocalRoleProfile profile = new LocalRoleProfile();
        profile.setMyRoleId(currentRoleId);
        profile.setRoleId(roleId);
        profile.setRoleNickName(nickName);
        profile.setProfileStr(profileStr);
        BaseUtils.executeAsyncTask(saveRoleProfileTask = new AsyncTask<Object, Object, Void>() {

            @Override
            protected Void doInBackground(Object... params) {
                RoleProfileHandler.saveRoleProfile(profile);
                return null;
            }
        });
    }

    /**
     * Bound in onCreateView. initData fills it with the role's label or hides it when the label is
     * empty.
     */
    private TextView labelTv;

    /**
     * Renders one profile response and stores it in response. Every later click and follow action
     * depends on the fields set here, and it runs for cached JSON, server replies and locally
     * edited copies alike.
     */
    private void initData(RolesProfileResponse rolesProfileResponse) {
        response = rolesProfileResponse;
        isOtherPeople = rolesProfileResponse.getRoles().getId() != AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
        if (isOtherPeople) {
            // After a nickname lookup this replaces roleId with the server's id, so later
            // refreshes, cache saves and friend actions go by id.
            roleId = rolesProfileResponse.getRoles().getId();
            if (getActivity() instanceof PersonalProfileActivity) {
                // Remarks are looked up with kind 1 and the role id as a string. When no remark is
                // set, the host shows the nickname instead.
                String remarks = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), 1, "" + roleId);
                if (TextUtils.isEmpty(remarks))
                    remarks = rolesProfileResponse.getRoles().getNickname();
                ((PersonalProfileActivity) getActivity()).setRemark(roleId, remarks);
            }
            // The 54dp bottom margin keeps the scroll content above the bottom action bar, which
            // becomes visible here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.bottomMargin = DeviceUtils.dip2px(54f);
            bottomBarView.setVisibility(View.VISIBLE);
            otherMenuLl.setVisibility(View.VISIBLE);
            getCircles(false);
        } else {
            // Only the user's own page makes the name and signature look tappable and wires them
            // to the editor.
            rootView.findViewById(R.id.name).setBackgroundResource(R.drawable.item_ground);
            rootView.findViewById(R.id.signature).setBackgroundResource(R.drawable.item_ground);
            rootView.findViewById(R.id.name).setOnClickListener(this);
            rootView.findViewById(R.id.signature).setOnClickListener(this);
            buyerMenuView.setVisibility(View.VISIBLE);
            isSeller = CartUtils.isSeller(rolesProfileResponse.getRoles());
            showShopView();
        }
        // These copies feed the profile editor, the avatar viewer and later cache updates in
        // updateProfile.
        avatarUrl = rolesProfileResponse.getRoles().getImgPath();
        nickName = rolesProfileResponse.getRoles().getNickname();
        sex = rolesProfileResponse.getRoles().getSex();
        signatureStr = rolesProfileResponse.getRoles().getSignature();
        level = rolesProfileResponse.getRoles().getLevel();

        String label = rolesProfileResponse.getRoles().getLabel();
        if (TextUtils.isEmpty(label)) {
            labelTv.setVisibility(View.GONE);
        } else {
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(label);
        }

        // The remark lookup happens again here so the visible name follows the same rule as
        // setRemark: a non-empty remark wins, but only on another role's page.
        String remarks = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                1, "" + roleId);
        if (isOtherPeople && !TextUtils.isEmpty(remarks)) {
            nameTv.setText(remarks);
        } else {
            nameTv.setText(nickName);
        }
        // An empty signature reads "暂无签名" on another role's page and "编辑签名" on the user's own
        // page.
        if (signatureStr != null && !signatureStr.isEmpty()) {
            signatureTv.setText(signatureStr);
        } else if (isOtherPeople) {
            signatureTv.setText("暂无签名");
        } else {
            signatureTv.setText("编辑签名");
        }
        // Counts are set only when the dynamic block is present, and the order badge appears only
        // for a positive count. For example, orderNum 3 shows "3", while 0 hides the badge.
        if (rolesProfileResponse.getDynamic() != null) {
            followersTv.setText(String.valueOf(rolesProfileResponse.getDynamic().getFollowNum()));
            fansTv.setText(String.valueOf(rolesProfileResponse.getDynamic().getFansNum()));
            feedsTv.setText(String.valueOf(rolesProfileResponse.getDynamic().getFeedNum()));

            if (rolesProfileResponse.getDynamic().getOrderNum() > 0) {
                myOrdersCountTv.setVisibility(View.VISIBLE);
                myOrdersCountTv.setText(String.valueOf(rolesProfileResponse.getDynamic().getOrderNum()));
            } else {
                myOrdersCountTv.setVisibility(View.GONE);
            }
        }

        // A uid of 1000 gets a transparent corner badge instead of a sex icon. The ring around the
        // avatar still follows sex.
        if (rolesProfileResponse.getRoles().getUid() == 1000) {
            avatarImg.setDrawableRightBottomResource(R.color.transparent);
        } else {
            avatarImg.setDrawableRightBottomResource(sex == 1 ? R.drawable.user_man : R.drawable.user_woman);
        }
        avatarCircleIv.setImageResource(sex == 1 ? R.drawable.man_ic_line : R.drawable.women_ic_line);

        Glide.with(this).load(BaseUtils.transformImageUrl(avatarUrl, 60, 60))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(avatarImg);

        // The listener is set again after each render, so a re-render keeps the avatar tappable.
        avatarImg.setOnClickListener(this);

        // The friend and follow state is set only for another role shown inside
        // PersonalProfileActivity. In other hosts type is not set here.
        if (isOtherPeople && getActivity() instanceof PersonalProfileActivity) {

            if (rolesProfileResponse.getRoles().getUid() == 1000) {
                isOfficialRole = true;
                nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_personal_v, 0);
            } else {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Friends, robots and the official role count as chatable, and contact is filled for
            // ChatActivity. A role with isFollower set gets type 2, which sends a request
            // directly. Any other role gets type 3, which opens the verify screen.
            if (rolesProfileResponse.getRoles().isFriend() || isRobot || isOfficialRole) {
                contact.setId(rolesProfileResponse.getRoles().getId());
                contact.setUserId(rolesProfileResponse.getRoles().getUid());
                contact.setImgPath(rolesProfileResponse.getRoles().getImgPath());
                contact.setNickename(rolesProfileResponse.getRoles().getNickname());
                setBeFriendOrChatText(1);
            } else if (rolesProfileResponse.getRoles().isFollower()) {
                setBeFriendOrChatText(2);
            } else {
                setBeFriendOrChatText(3);
            }
            //关注和取消关注
            if (isOfficialRole) {
                // The official role has no follow button. For everyone else the text follows
                // isFollow and decides which action onClick takes.
                followOrCancelFollowLayout.setVisibility(View.GONE);
            } else if (rolesProfileResponse.getRoles().isFollow()) {
                followOrCancelFollowTv.setText("取消关注");
                followOrCancelFollowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);
            } else {
                followOrCancelFollowTv.setText("添加关注");
                followOrCancelFollowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
            }
        }
    }

    private void setBeFriendOrChatText(int type) {//1发消息，2、3加好友

        // Robots get only the chat label; type is left unchanged and the bottom bar is not forced
        // visible. onClick sends robots to chat on its own.
        if (isRobot) {
            beFriendOrChatTv.setText("发消息");
            beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);

        } else {
            // For non-robots the bar is shown and the type is stored. Types 2 and 3 share a label
            // but differ in what onClick does.
            bottomBarView.setVisibility(View.VISIBLE);
            this.type = type;
            switch (type) {
                case 1:
                    beFriendOrChatTv.setText("发消息");
                    beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    break;
                case 2:
                case 3:
                    beFriendOrChatTv.setText("加好友");
                    beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * Follows roleId. On success the button flips to unfollow and the page-changed notice goes
     * out.
     */
    private void setFollow(long roleId) {
        FriendshipsCreateParam params = new FriendshipsCreateParam(AppApplication.getAccessToken());
        params.setApiRid(roleId);
        executeRequest(new ApiRequest(params, new MyResponseListener<FriendshipsCreateResponse>(getActivity()) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    followOrCancelFollowTv.setText("取消关注");
                    followOrCancelFollowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_less, 0, 0, 0);

                    LocalBroadcastUtils.notifyMePageDataChanged();
                    // 变成朋友
                    if (getActivity() instanceof PersonalProfileActivity && response.isFriend()) {
                        type = 1;
                        UserRole role = BuyerInfoFragment.this.response.getRoles();
                        contact.setId(role.getId());
                        contact.setUserId(role.getUid());
                        contact.setImgPath(role.getImgPath());
                        contact.setNickename(role.getNickname());
                        beFriendOrChatTv.setText("发消息");
                        beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        BaseUtils.showToast(getActivity(), "你们已经是好友了，开始愉快的聊天吧");
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The failure toast appears only while the network is connected; other error
                // handling is left to the base listener.
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Unfollows roleId and flips the button back to follow on success. The friend state and type
     * are left unchanged.
     */
    private void setCancelFollow(long roleId) {
        FriendshipsDestroyParam params = new FriendshipsDestroyParam(AppApplication.getAccessToken());
        params.setApiRid(roleId);
        executeRequest(new ApiRequest(params, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    followOrCancelFollowTv.setText("添加关注");
                    followOrCancelFollowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_attention, 0, 0, 0);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Overlays local edits on cached profile JSON, renders it and saves it again. A count of -1 or
     * a null URL keeps the cached value, and a sex of -1 keeps the cached sex. The nickname and
     * signature are always overwritten. Any count that is not -1 needs the dynamic block to be
     * present.
     */
    private void updateProfile(String profileStr, long roleId, String nickname, int sex, String signature, String avatarUrl,
                               int photoCount, int videoCount, int favoritesCount, String backgroundUrl) {
        RolesProfileResponse response = MyGsonUtils.fromJson(profileStr, RolesProfileResponse.class);
        response.getRoles().setNickname(nickname);
        if (sex != -1) {
            response.getRoles().setSex(sex);
        }
        response.getRoles().setSignature(signature);
        if (avatarUrl != null) {
            response.getRoles().setImgPath(avatarUrl);
        }
        if (photoCount != -1) {
            response.getDynamic().setPicturesNum(photoCount);
        }
        if (videoCount != -1) {
            response.getDynamic().setVideosNum(videoCount);
        }
        if (favoritesCount != -1) {
            response.getDynamic().setFavoriteNum(favoritesCount);
        }
        if (backgroundUrl != null) {
            response.getRoles().setBackgroundImgPath(backgroundUrl);
        }
        // Rendering before saving keeps the page and the cache in step, and the cache entry is
        // keyed by the given roleId under the new nickname.
        initData(response);
        saveRoleProfile(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId,
                nickname, MyGsonUtils.toJson(response));
    }

    /**
     * Applies results of screens started by this fragment. Requests 1 and 4 act only on RESULT_OK
     * with data present, while request 5 acts on any result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The signature fallback matches initData, so an empty edit shows the same
                    // placeholder text as a fresh render.
                    signatureStr = data.getStringExtra("extra_signature");
                    if (signatureStr != null && !signatureStr.isEmpty()) {
                        signatureTv.setText(signatureStr);
                    } else if (isOtherPeople) {
                        signatureTv.setText("暂无签名");
                    } else {
                        signatureTv.setText("编辑签名");
                    }
                    String avatarUrl = data.getStringExtra("extra_avatar_url");
                    // The avatar is reloaded only when its URL actually changed, which avoids
                    // another Glide load for an unchanged image.
                    boolean isAvatarUpdated = !TextUtils.equals(this.avatarUrl, avatarUrl);
                    if (isAvatarUpdated) {
                        this.avatarUrl = avatarUrl;
                        Glide.with(this).load(BaseUtils.transformImageUrl(this.avatarUrl, 60, 60))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                                .centerCrop()
                                .bitmapTransform(new CircleCropTransformation(activity))
                                .into(avatarImg);
                    }
                    // A result without a sex value is read as 1.
                    sex = data.getIntExtra("user_sex", 1);
                    // The old nickname is kept because the cache still stores the profile under
                    // it. A nickname lookup with the new name, when roleId is 0 or less, would
                    // find nothing.
                    String copyOfNickname = nickName;
                    nickName = data.getStringExtra("user_name");
                    nameTv.setText(nickName);
                    updateRoleProfileAsync(copyOfNickname, -1, -1, -1, null);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    // Both counts must be present. For example, videos=2 with no image count
                    // leaves the cache as it is.
                    int videoCount = data.getIntExtra("extra_video_count", -1);
                    int imageCount = data.getIntExtra("extra_image_count", -1);
                    if (videoCount != -1 && imageCount != -1) {
                        updateRoleProfileAsync(nickName, imageCount, videoCount, -1, null);
                    }
                }
                break;
            // The text is set to unfollow whatever the result code; when from is 1, the host's
            // result is set to type 2.
            case 5://发送好友申请时
                followOrCancelFollowTv.setText("取消关注");
                if (from == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                break;
        }
    }

    /**
     * Reads the cached profile like loadData, but by the given nickname, and passes the current
     * field values to updateProfile. On a cache miss nothing is rendered or saved, so only the
     * direct view updates from onActivityResult remain.
     */
    private void updateRoleProfileAsync(final String nickname, final int photoCount,
                                        final int videoCount, final int favoritesCount, final String backgroundUrl) {
        BaseUtils.executeAsyncTask(onActivityResultTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String profileStr;
                if (roleId > 0) {
                    profileStr = RoleProfileHandler.getRoleProfileByRoleId(
                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), roleId);
                } else {
                    profileStr = RoleProfileHandler.getRoleProfileByNickname(
                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), nickname);
                }
                return profileStr;
            }

            @Override
            protected void onPostExecute(String profileStr) {
                // nickName, sex, signatureStr and avatarUrl are read when the task finishes, so
                // they carry the values onActivityResult has just set.
                if (profileStr != null) {
                    updateProfile(profileStr, roleId, nickName, sex, signatureStr, avatarUrl,
                            photoCount, videoCount, favoritesCount, backgroundUrl);
                }
            }
        });
    }

    /**
     * Reacts only to change type 0 for the role shown on this page, switching the button to chat.
     * type changes right away, while the views and contact are updated through runOnUiThread so
     * they change on the main thread whichever thread calls onChange.
     */
    @Override
    public void onChange(int type, final Contact contact) {
        if (type == 0 &&
                contact.getId() == roleId) {
            this.type = 1;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beFriendOrChatTv.setText("发消息");
                    beFriendOrChatTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    BuyerInfoFragment.this.contact = contact;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed only when no refresh is running. While one is in flight the flag
        // stays set, so a later resume or unhide still refreshes.
        if (isShouldUpdate && !isRefreshing) {
            isShouldUpdate = false;
            refresh(roleId, nickName, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fragments shown and hidden inside one activity are not resumed again, so becoming
        // visible does the same flag check as onResume.
        if (!hidden) {
            if (isShouldUpdate && !isRefreshing) {
                isShouldUpdate = false;
                refresh(roleId, nickName, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listener and cancelling the tasks matters: a cancelled AsyncTask does not
        // run onPostExecute, so no late callback renders into a destroyed view.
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
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * The host must be an AppBarActivity. API 19 and up get a background covering only the status
     * bar, and older versions get a transparent bar to match the padding change in onCreateView.
     */
    public void setNavigationBarBackground() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                ((AppBarActivity) activity).setAppBarBackgroundResource(R.drawable.appbar_bg_only_status_bar);
            } else {
                ((AppBarActivity) activity).setAppBarBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Only raises isShouldUpdate. The refresh itself waits until onResume or onHiddenChanged, when
     * the page is shown again.
     */
    class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isShouldUpdate = true;
        }
    }

}
