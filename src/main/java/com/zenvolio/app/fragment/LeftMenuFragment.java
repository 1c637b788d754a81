/*
 * Builds and drives a left-side drawer menu that lists the current account's roles and switches
 * the app to the chosen role. onViewCreated loads the roles off the main thread, turns each one
 * into a MenuItem and hands the list to a ViewAnim. ViewAnim calls back through the
 * ViewAnimatorListener methods to add item views, close the drawer and request a role change. A
 * local broadcast receiver, registered in onCreateView and unregistered in onDestroy, lets other
 * screens ask for a refresh or a role switch. A switch resets that role's counters, fetches its
 * friends into the local contact store and restarts IndexActivity, and setChanged blocks repeat
 * switches until onResume.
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
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.third.slide.MenuItem;
import com.zenvolio.app.third.slide.Resourceble;
import com.zenvolio.app.third.slide.Shotable;
import com.zenvolio.app.third.slide.ViewAnim;
import com.zenvolio.app3045.R;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpellUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class LeftMenuFragment extends SuperFragment
        implements Shotable, ViewAnim.ViewAnimatorListener {

    private View rootView;
    private LinearLayout linearLayout;
    private ScrollView scrollLayout;
    private View closeView;
    /**
     * Set from outside through setDrawerLayout, passed to ViewAnim and closed by enableHomeButton;
     * it stays null until set.
     */
    private DrawerLayout drawerLayout; // 左侧抽屉栏布局

    private LocalBroadcastManager localBroadcastManager;
    private UpdateBroadcastReceiver broadcastReceiver;

    private ViewAnim viewAnimator;
    /**
     * Holds the last started role-loading task so that onDestroy can cancel it.
     */
    private AsyncTask mLoadDataTask;
    /**
     * One entry per role from the latest createMenuList; its size is also the item count that
     * getStartIndex and getEndIndex divide by.
     */
    private List<MenuItem> list = new ArrayList<>();

    /**
     * Set by the update broadcast and cleared by dataChanged, so each broadcast causes at most one
     * reload.
     */
    private boolean isShouldUpdate;
    /**
     * Guards against overlapping role switches; changeRole sets it and onResume clears it when the
     * fragment comes back to the foreground.
     */
    private boolean setChanged;

    /**
     * Clearing the flag before loading makes further calls no-ops until the next update broadcast
     * sets it again.
     */
    public void dataChanged() {
        if (isShouldUpdate) {
            isShouldUpdate = false;
            loadData(true);
        }
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_sliding_menu, container, false);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new UpdateBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // These action strings must match the ones senders use exactly; UpdateBroadcastReceiver
        // handles all three, and the join-world action does nothing there.
        intentFilter.addAction("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_UPDATE");
        intentFilter.addAction("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_CHANGE_ROLE");
        intentFilter.addAction("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_JOIN_WORLD");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.drawer_id);
        scrollLayout = (ScrollView) rootView.findViewById(R.id.scroll_layout);
        closeView = rootView.findViewById(R.id.colse);
        // Must run after closeView is looked up, because it resizes that view.
        adjusSlideMenuStatusBar();
        // The first load builds the menu from scratch; later loads with true only refresh the
        // existing ViewAnim.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask does not run onPostExecute, so createMenuList is not called after
        // the fragment is destroyed.
        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
        }

        if (localBroadcastManager != null) {
            if (broadcastReceiver != null) {
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 4 finish the host activity on RESULT_OK. Code 2 restarts
        // IndexActivity on RESULT_OK and reloads the roles when the result code is 1 or 4.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(getActivity(), IndexActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else if (resultCode == 1 || resultCode == 4) {
                    loadData(true);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * On KitKat and newer, adds the status-bar height to both the height and the top padding of
     * the close view. For example, a 48 px view with a 24 px status bar becomes 72 px with 24 px
     * of padding. It adds to the current height, so each extra call grows the view again.
     */
    protected void adjusSlideMenuStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = BaseUtils.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) closeView.getLayoutParams();
            lp.height += statusHeight;
            closeView.setLayoutParams(lp);
            closeView.setPadding(0, statusHeight, 0, 0);
        }
    }

    private void loadData(final boolean isUpdate) {
        // 获取当前帐号加入的所有角色
        BaseUtils.executeAsyncTask(mLoadDataTask = new AsyncTask<Object, Object, List<UserRole>>() {
            @Override
            protected List<UserRole> doInBackground(Object... params) {
                List<UserRole> userRoles = AppApplication.getUserRoleList();
                List<UserRole> tempRoles = new ArrayList<>();
                // Drops roles whose interest id equals the company interest id. If the fragment is
                // detached mid-run, getActivity() returns null and every role is skipped, giving
                // an empty list.
                for (UserRole userRole : userRoles) {
                    if (getActivity() != null &&
                            userRole.getInterestId() != BaseUtils.getCompanyInterestId(getActivity())) {
                        tempRoles.add(userRole);
                    }
                }
                return tempRoles;
            }

            @Override
            protected void onPostExecute(List<UserRole> userRoleList) {
                if (userRoleList != null) {
                    // With isUpdate false the menu is rebuilt. With true the existing ViewAnim is
                    // asked to refresh, and nothing happens if no menu has been built yet.
                    if (!isUpdate) {
                        createMenuList(userRoleList);
                    } else {
                        if (viewAnimator != null) {
                            viewAnimator.updateUserRole();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the old item views and entries, makes one MenuItem per role from its interest name
     * and the launcher icon, then creates a new ViewAnim. That ViewAnim gets this fragment as both
     * its Shotable and its listener. The cast means the host activity must be an IndexActivity.
     */
    private void createMenuList(List<UserRole> userRoleList) {
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        list.clear();
        for (final UserRole userRole : userRoleList) {
            MenuItem menuItem = new MenuItem(userRole.getInterest().getIname(), R.drawable.ic_launcher,
                    userRole);
            list.add(menuItem);
        }
        viewAnimator = new ViewAnim<>((IndexActivity) getActivity(),
                list, this, drawerLayout, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the clicks that changeRole disabled and allows another switch.
        activity.setClickable(true);
        setChanged = false;
    }

    /**
     * Estimates the first visible item from the scroll offset, assuming all items have the same
     * height. For example, 1000 px of content with 10 items gives 100 px each, and a scrollY of
     * 350 gives 3 - 1 = 2, one row above the item at the top. Negative results clamp to 0, and
     * unmeasured content (height 0) returns 0.
     */
    public int getStartIndex() {
        int startIndex = 0;
        int measureHeight = scrollLayout.getChildAt(0).getMeasuredHeight(); // scrollView的实际布局高度
        if (measureHeight != 0) {
            int itemHeight = measureHeight / list.size(); // 根据scrollView的高度和item的个数,计算出每个view的高度
            startIndex = scrollLayout.getScrollY() / itemHeight - 1; //返回getScrollY()的值开始有view的开始位置
            if (startIndex < 0) {
                startIndex = 0;
            }
        }
        return startIndex;
    }

    /**
     * For example, 1000 px of content with 10 items and a 400 px viewport scrolled to 350 gives
     * (350 + 400) / 100 = 7. A result that reaches list size, when it is above 1, clamps to the
     * last index. Unmeasured content returns list.size(). Paired with getStartIndex, it gives the
     * range that takeScreenShot animates.
     */
    public int getEndIndex() {
        int endIndex;
        int measureHeight = scrollLayout.getChildAt(0).getMeasuredHeight(); // scrollView的实际布局高度
        if (measureHeight == 0) {
            endIndex = list.size();
        } else {
            int height = scrollLayout.getHeight(); // scrollView的高度
            int itemHeight = measureHeight / list.size(); // 根据scrollView的高度和item的个数,计算出每个view的高度
            endIndex = (scrollLayout.getScrollY() + height) / itemHeight;
            if (endIndex >= list.size() && endIndex > 1) {
                endIndex = list.size() - 1;
            }
        }
        return endIndex;
    }

    public void hideAllView() {
        // Scrolls back to the top before hiding, so the next show starts from the first items.
        // Once linearLayout exists, viewAnimator must already be built.
        if (linearLayout != null) {
            scrollLayout.fullScroll(View.FOCUS_UP);
            viewAnimator.hiddeView();
        }
    }

    public void showMenuContent() {
        takeScreenShot();
    }

    @Override
    public Shotable onSwitch(Resourceble slideMenuItem, Shotable screenShotable, int position) {
        if (TextUtils.isEmpty(slideMenuItem.getName())) {
            return this;
        }
        switch (slideMenuItem.getName()) {
            case "Close":
                return screenShotable;
            default:
                return this;
        }
    }

    @Override
    public void disableHomeButton() {

    }

    @Override
    public void enableHomeButton() {
        // Closing the drawer is the only effect. It is skipped when setDrawerLayout has not been
        // called.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void addViewToContainer(View view) {
        if (linearLayout != null) {
            linearLayout.addView(view);
        }
    }

    @Override
    public void changeRole(UserRole userRole, boolean isShow) {

        // Checks run in order: network, a switch already in progress, then role status 2 (frozen).
        // Each failure returns before any state changes.
        if (!NetworkReceiver.isNetConnected()) {
            BaseUtils.showToast(activity, "网络连接异常");
            return;
        }
        // 单击切换，调用接口
        if (setChanged) return;
        if (userRole.getStatus() == 2) {
            Toast.makeText(getActivity(), "该用户被冻结，不能切换到此用户", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before any work starts, so rapid taps or a broadcast arriving during the switch stop
        // at the guard above.
        setChanged = true;
        activity.setClickable(false);
        // Uses the same tag that getFriends queues under, so a friend fetch still pending from an
        // earlier switch is dropped.
        RequestManager.cancelPendingRequests("LeftMenuFragment_volley_request_tag_change_role");
        ConversationHandler.resetConversationReceiveId();
        // Zeroes the new role's unread news and chat counts in local storage.
        RoleNewsCount roleNewsCount = new RoleNewsCount();
        roleNewsCount.setRoleId(userRole.getId());
        roleNewsCount.setCount(0);
        roleNewsCount.setChatCount(0);
        AccountHandler.saveOrUpdateRoleNewsCount(roleNewsCount);
        // The friend fetch runs asynchronously; the role becomes current and IndexActivity starts
        // without waiting for it.
        getFriends(userRole);
        AppApplication.setCurrentUserRole(userRole, false);
        Intent intent = new Intent(getActivity(), IndexActivity.class);
        startActivity(intent);
    }


    /**
     * 模糊背景并显示菜单内容
     */
    public void takeScreenShot() {
        // Blurs the main content frame behind the menu with radius 25, full sampling and a 500 ms
        // fade, off the main thread. It then animates only the items roughly in view.
        ViewGroup group = (ViewGroup) activity.findViewById(com.zenvolio.core.R.id.content_frame);
        Blurry.with(activity)
                .radius(25)
                .sampling(1)
                .animate(500)
                .async()
                .onto(group);
        viewAnimator.showMenuContent(getStartIndex(), getEndIndex());
    }

    /**
     * 获取该角色的好友列表并保存到本地
     */
    private void getFriends(UserRole userRole) {
        final String avatarUrl = userRole.getImgPath();
        final long roleId = userRole.getId();
        final long interestId = userRole.getInterestId();
        // The request is made on behalf of roleId. It is queued under the change-role tag so that
        // changeRole can cancel it.
        FriendsAllParam friendsAllParam = new FriendsAllParam(AppApplication.getAccessToken());
        friendsAllParam.setApiRid(roleId);
        RequestManager.addToRequestQueue(new ApiRequest(friendsAllParam,
                new MyResponseListener<FriendsAllResponse>(getActivity(), false) {
                    @Override
                    public void onResponse(FriendsAllResponse response) {
                        super.onResponse(response);
                        // Only a successful response touches storage; the error listener only
                        // delegates to its base class.
                        if (response.isSuccess()) {
                            final List<Contact> contactList = new ArrayList<>();
                            final List<RoleFriend> friends = response.getFriends();
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                                @Override
                                protected Object doInBackground(Object... params) {
                                    // The avatar is stored in preferences only when non-empty. The
                                    // account row is updated with it either way, keyed by the
                                    // saved login username.
                                    if (!TextUtils.isEmpty(avatarUrl)) {
                                        SharedPreferencesUtils.put("avatar_url", avatarUrl);
                                    }
                                    HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null)
                                            , avatarUrl);

                                    if (friends != null) {
                                        for (RoleFriend item : friends) {
                                            Contact c = new Contact();
                                            // Zero or null fields from the server count as absent
                                            // and keep the Contact defaults.
                                            if (0 != item.getAddTime()) {
                                                c.setAddtime(item.getAddTime());
                                            }
                                            if (item.getSource() != 0) {
                                                c.setSource(item.getSource());
                                            }
                                            UserRole role = item.getRole();
                                            if (role == null) {
                                                // Returning here ends the whole background step.
                                                // Later friends are skipped, old contacts are
                                                // neither deleted nor replaced, and onPostExecute
                                                // still sends the update broadcast.
                                                return null;
                                            }
                                            c.setId(role.getId());
                                            if (role.getImgPath() != null) {
                                                c.setImgPath(role.getImgPath());
                                            }
                                            if (0 != role.getBirthdate()) {
                                                c.setBirthdate(role.getBirthdate());
                                            }
                                            if (role.getNickname() != null) {
                                                c.setNickename(role.getNickname());
                                                String firstLetter = SpellUtils.converterToFirstSpell(c.getNickename());
                                                // The title is the first character of the spelled
                                                // nickname, uppercased; a result starting with "m"
                                                // gives "M". It falls back to "#" when the result is
                                                // empty or fails BaseUtils.isChar.
                                                c.setTitle(TextUtils.isEmpty(firstLetter) ? "#" : firstLetter.toUpperCase().charAt(0) + "");
                                                if (!BaseUtils.isChar(c.getTitle())) {
                                                    c.setTitle("#");
                                                }
                                            }
                                            if (0 != role.getInterestId()) {
                                                c.setInterestId(role.getInterestId());
                                            }
                                            if (role.getSex() != 0) {
                                                c.setSex(role.getSex());
                                            }
                                            if (role.getLevel() != 0) {
                                                c.setLevel(role.getLevel());
                                            }
                                            if (0 != role.getUid()) {
                                                c.setUserId(role.getUid());
                                            }
                                            c.setMyRoleId(roleId);
                                            c.setLabel(role.getLabel());
                                            contactList.add(c);
                                        }
                                    }
                                    // 清空原有好友列表
                                    ContactHandler.getInstance().deleteAll(roleId);
                                    if (contactList.size() != 0) {
                                        ContactHandler.getInstance().saveContactList(contactList, roleId);
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    // Tells contact screens the switched role's interest id. It is
                                    // sent through the application context, which does not depend
                                    // on this fragment still being attached.
                                    Intent intent = new Intent("com.zenvolio.app.contactsupdate");
                                    intent.putExtra("intrest_id", interestId);
                                    LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);
                                }
                            });
                        }
                    }
                }, new MyResponseErrorListener(getActivity(), false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), "LeftMenuFragment_volley_request_tag_change_role", roleId);
    }

    /**
     * A non-static inner class, so it can read and set the fragment's fields and call its methods
     * directly.
     */
    class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_UPDATE":
                    // Setting the flag just before calling dataChanged makes each update broadcast
                    // trigger exactly one reload.
                    isShouldUpdate = true;
                    dataChanged();
                    break;
                case "LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_CHANGE_ROLE":
                    // The role arrives as JSON in the "obj" extra and goes through the same checks
                    // as a tap, with isShow false.
                    UserRole userRole =
                            MyGsonUtils.gson.fromJson(intent.getStringExtra("obj"), UserRole.class);
                    changeRole(userRole, false);
                    break;
                case "LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_JOIN_WORLD":
                    break;
            }
        }
    }

}
