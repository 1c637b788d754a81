/*
 * Builds the main screen's bottom tabs from tabItems, keeping tabs, pages and localTabItems as
 * lists that share an index. A page is made only when its tab is first selected, and it is later
 * hidden and shown rather than replaced. selectTab is the one place that swaps pages, so
 * currentPage, currentTabIndex, the title and the app bar controls change together; tab taps and
 * new intents both go through it. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, refreshes the 消息 badge, the right icon's dot and the left menu icon.
 * Results from the publish screens come back into the 动态 page's latest list.
 */
package com.zenvolio.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.GlobalSearchFragment;
import com.zenvolio.app.fragment.HxyProfileFragment;
import com.zenvolio.app.fragment.LeftMenuFragment;
import com.zenvolio.app.fragment.ModulesFragment;
import com.zenvolio.app.fragment.ProfileFragmentV2;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.map.fragment.GlobalMapFragment;
import com.zenvolio.app.module.outdoors.activity.NoteInfoWriteActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsSearchActivity;
import com.zenvolio.app.module.outdoors.activity.PublishSimpleActActivity;
import com.zenvolio.app.module.outdoors.activity.TogetherPublishActivity;
import com.zenvolio.app.module.shopping.fragment.BuyerInfoFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.BaseIndexActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.contacts.fragment.ContactFragment;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedContainerFragment;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedPublishView;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.InterestMenuItem;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpecialConfigUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.TabBottomTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: one bottom tab per menu item of the current role's interest, each showing its page in
 * main_content; the map filter menu opens from the right, the role menu (LeftMenuFragment) from the
 * left, by the app bar's left icon when the account has roles in other interests.
 * Menu types: 1 首页, 2 动态, 3 消息, 4 我的, 5 发现 (the interest's modules, or the global search
 * where the interest uses it), 26 地图 (tapped again: the publish panel). Types 20 (跑步) and 24
 * (直播) are opened by the tab bar itself; other types have no page here and get no tab.
 * The app bar's right control does what the page shown set it up for: the 动态 page's publish menu
 * (as FeedContainerActivity's), the 消息 page's + menu, the 我的 page's settings, the 发现 modules'
 * publishing; on 发现 the search box opens the module search. The 消息 page shows its own tab strip
 * where the title would be, so it gets no title (as in ContactActivity).
 */
public class IndexActivity extends BaseIndexActivity implements FeedPublishView.ItemClick {

    /**
     * Locked closed in showBottomTabs, so a swipe opens neither drawer; only onAppBarLeftClick and
     * showRightDrwwer open them, from code.
     */
    private DrawerLayout drawerLayout;
    /**
     * Null until the first showRightDrwwer call, which creates it and adds it once.
     */
    private RightMenuFragment rightMenuFragment;
    private LeftMenuFragment leftMenuFragment;
    /**
     * Set only when the map page is made in newPage, and null before that; onClick and sortMapTags
     * check it first.
     */
    private GlobalMapFragment mapFragment;
    /**
     * Null until the 动态 tab is first selected; onActivityResult ignores every result while it is
     * null.
     */
    private FeedContainerFragment feedsFragment;
    private FeedPublishView feedPublishView;
    /**
     * tabs, pages and localTabItems are appended together in showBottomTabs, so index i refers to
     * the same menu item in all three.
     */
    private final List<TabBottomTool.TabRes> tabs = new ArrayList<>();
    /**
     * An entry stays null until selectTab makes that page; it stays null for good for types that
     * newPage cannot build.
     */
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Null before the first successful selectTab; it is the page hidden at the next switch.
     */
    private Fragment currentPage;

    /**
     * Both unread actions recount the 消息 badge. Any other registered action
     * (LEFT_TOP_RED_DOT_SHOW, LEFT_TOP_MENU_SHOW) falls to the else branch and refreshes the left
     * icon and its dot.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenvolio.IndexActivity.update_unread_msg".equals(action)
                    || "com.zenvolio.IndexActivity.offline_msg_deal_done".equals(action)) {
                updateUnreadMsgNumber();
            } else if ("com.zenvolio.IndexActivity.hidden_hxy_red_point".equals(action)) {
                // Passing true hides the right icon's dot.
                onHiddenChangedOtherMsg(true);
            } else {
                updateLeftMenuIcon();
                updateAppBarLeftDotView();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.IndexActivity.update_unread_msg");
        filter.addAction("com.zenvolio.IndexActivity.offline_msg_deal_done");
        filter.addAction("com.zenvolio.IndexActivity.hidden_hxy_red_point");
        filter.addAction("com.zenvolio.IndexActivity.LEFT_TOP_RED_DOT_SHOW");
        filter.addAction("com.zenvolio.IndexActivity.LEFT_TOP_MENU_SHOW");
        // LocalBroadcastManager delivers only intents sent inside this app process; the receiver
        // is removed again in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Returns without effect while tabs holds no 消息 (type 3) entry, for example before the
        // tabs are built.
        updateUnreadMsgNumber();
        // Pages lie under the app bar where it turns clear (the global search's field), so the bar
        // itself takes no taps, as ContactActivity's.
        getAppBar().setClickable(false);
    }

    @Override
    protected void showBottomTabs() {
        super.showBottomTabs();
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
        // Taps still open the drawers, because LOCK_MODE_LOCKED_CLOSED blocks only the user's
        // swipe and not openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        feedPublishView = (FeedPublishView) findViewById(R.id.feedPublishView);
        feedPublishView.setOnItemClick(this);
        leftMenuFragment = new LeftMenuFragment();
        leftMenuFragment.setDrawerLayout(drawerLayout);
        // The left menu is given the drawer first, so it can close the drawer itself.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_left_menu, leftMenuFragment).commitAllowingStateLoss();
        setAppBarLeftIcon(R.drawable.appbar_more_selector);
        updateLeftMenuIcon();
        // Types with no text are skipped entirely. Types 20 and 24 get a tab here, but newPage
        // returns null for them, so selectTab leaves the selection unchanged when they are tapped.
        for (InterestMenuItem item : tabItems) {
            String text = tabText(item.getType());
            if (text == null) {
                continue;
            }
            localTabItems.add(item);
            TabBottomTool.TabRes res = new TabBottomTool.TabRes();
            res.setType(item.getType());
            res.setText(text);
            res.setImg(R.drawable.tab_item_selector);
            res.setNoFinger(false);
            // The view id is looked up by name; for example, type 26 looks up "main_tab26".
            // getIdentifier returns 0 when no id with that name exists.
            res.setId(getResources().getIdentifier("main_tab" + item.getType(), "id", getPackageName()));
            if (item.getType() == 26) {
                // The map tab shows its publish icon while it is the tab shown.
                res.setBigImg(R.drawable.appbar_publish_selector);
            }
            tabs.add(res);
            pages.add(null);
        }
        tabBottomTool.setTabItem(tabs);
        // Starts at defaultIndex; if an item's type equals action, the last such item wins. For
        // example, action 3 with 消息 third in the list gives selectTab(2).
        int index = defaultIndex;
        for (int i = 0; i < localTabItems.size(); i++) {
            if (localTabItems.get(i).getType() == action) {
                index = i;
            }
        }
        selectTab(index);
    }

    /**
     * A null result means the type gets no tab at all.
     */
    private String tabText(int type) {
        switch (type) {
            case 1:
                return "首页";
            case 2:
                return "动态";
            case 3:
                return "消息";
            case 4:
                return "我的";
            case 5:
                return "发现";
            case 20:
                return "跑步";
            case 24:
                return "直播";
            case 26:
                return "地图";
            default:
                return null;
        }
    }

    /**
     * Also keeps the 动态 and map pages in fields, so the result handling, tab taps and map
     * filtering can reach them later.
     */
    private Fragment newPage(int type) {
        switch (type) {
            case 1:
                return new HomeFragment();
            case 2:
                feedsFragment = new FeedContainerFragment();
                return feedsFragment;
            case 3:
                return new ContactFragment();
            case 4: {
                UserRole role = AppApplication.getCurrentUserRole(bindIid);
                Bundle args = new Bundle();
                args.putLong("roleId", role.getId());
                args.putString("nickname", role.getNickname());
                Fragment fragment;
                // All three profile pages get the same roleId and nickname arguments. Only
                // ProfileFragmentV2 gets the settings icon in setUpAppBar.
                if (role.getInterest().getOperateType() == 15) {
                    fragment = new BuyerInfoFragment();
                } else if (bindIid == 1000L) {
                    fragment = new HxyProfileFragment();
                } else {
                    fragment = new ProfileFragmentV2();
                }
                fragment.setArguments(args);
                return fragment;
            }
            case 5: {
                if (SpecialConfigUtils.isUseGlobalSearch(bindIid)) {
                    return new GlobalSearchFragment();
                }
                List<ArticleModule> modules = new ArrayList<>();
                List<ArticleModule> all = AppApplication.getCurrentUserRole(bindIid).getInterest().getModules();
                // A null module list gives an empty page. For example, module types [3, 6, 10, 22,
                // 23] keep [3, 10, 22].
                for (int i = 0; all != null && i < all.size(); i++) {
                    // Kept as OutdoorsActivity keeps them: up to type 22, without 6, 19 and 21.
                    int moduleType = all.get(i).getModuleType();
                    if (moduleType <= 22 && moduleType != 6 && moduleType != 19 && moduleType != 21) {
                        modules.add(all.get(i));
                    }
                }
                ModulesFragment fragment = new ModulesFragment();
                fragment.setModuleArrayList(modules);
                return fragment;
            }
            case 26:
                mapFragment = new GlobalMapFragment();
                return mapFragment;
            default:
                return null;
        }
    }

    /**
     * An out-of-range index, or a page that cannot be made, returns before any state changes, so
     * the old tab stays selected and shown.
     */
    private void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        Fragment page = pages.get(index);
        if (page == null) {
            page = newPage(tabs.get(index).getType());
            if (page == null) {
                return;
            }
            // Stored so that later selections reuse this instance and keep its state.
            pages.set(index, page);
        }
        currentTabIndex = index;
        tabBottomTool.setItemSelect(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Runs before setIndexTitle, so the title that the search page restores is then replaced
        // by the new tab's title.
        if (currentPage instanceof GlobalSearchFragment) {
            ((GlobalSearchFragment) currentPage).restoreView();
            ((GlobalSearchFragment) currentPage).setNavigationBarBackgroundColorAndTitle();
        }
        if (currentPage != null) {
            transaction.hide(currentPage);
        }
        // A page that has already been added is only shown again; adding it a second time would
        // put a second copy into main_content.
        if (page.isAdded()) {
            transaction.show(page);
        } else {
            transaction.add(R.id.main_content, page);
        }
        transaction.commitAllowingStateLoss();
        currentPage = page;
        setIndexTitle();
        setUpAppBar(page);
    }

    /**
     * Shows the app bar's controls of the page: its right control and, on the modules, the search
     * box. A page made just now sets its own when its view is made.
     */
    private void setUpAppBar(Fragment page) {
        // Every right control is reset first, so a control set up by the previous page does not
        // stay on the new one.
        setAppBarRightIconVisible(false);
        setAppBarRightIcon2Visible(false);
        setAppBarRightTextVisible(false);
        setAppBarCenterSearchEditTextVisible(page instanceof ModulesFragment);
        feedPublishView.dismiss();
        // Only these page types get a right control; any other page leaves the bar with none.
        if (page instanceof FeedContainerFragment) {
            setAppBarRightIcon(R.drawable.appbar_publish_selector);
        } else if (page instanceof ContactFragment) {
            setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_add_selector);
        } else if (page instanceof ProfileFragmentV2) {
            setAppBarRightIcon(R.drawable.appbar_settings_selector);
        } else if (page instanceof ModulesFragment && ((ModulesFragment) page).getSelectFragment() != null) {
            ((ModulesFragment) page).setRightButtonVisible();
        }
    }

    @Override
    public void onAppBarRightClick() {
        // The first tap shows the publish panel and a second tap hides it.
        if (currentPage instanceof FeedContainerFragment) {
            if (feedPublishView.isShow()) {
                feedPublishView.dismiss();
            } else {
                feedPublishView.show();
            }
        } else if (currentPage instanceof ContactFragment) {
            ((ContactFragment) currentPage).getPopupWindowView(DeviceUtils.dip2px(202));
        } else if (currentPage instanceof ProfileFragmentV2) {
            // Reached only on ProfileFragmentV2. The other profile pages get no right icon in
            // setUpAppBar.
            startActivity(new Intent(this, SettingActivity.class));
        } else if (currentPage instanceof ModulesFragment) {
            publishInModule((ModulesFragment) currentPage);
        }
    }

    /**
     * The modules' publish icon (ModulesFragment.setRightButtonVisible): the publish screen of the
     * module shown, answered to the module page (ModulesFragment.onActivityResult).
     */
    private void publishInModule(ModulesFragment fragment) {
        ArticleModule module = fragment.getSelectFragment();
        // Nothing starts when no module is selected or when GuestUtils.checkLogin returns true.
        if (module == null || GuestUtils.checkLogin(this)) {
            return;
        }
        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        if (module.getModuleType() == 10) {
            // Type 10 needs role auth 3 and shows a toast without it. Type 13 without auth 2 does
            // nothing and shows no toast. Type 11 is not checked at all.
            if (BaseUtils.getRoleAuth(role, 3)) {
                fragment.startActivityForResult(new Intent(this, TogetherPublishActivity.class), 1092);
            } else {
                BaseUtils.showToast(this, "没有发布相约的权限，请联系管理员。");
            }
        } else if (module.getModuleType() == 11) {
            fragment.startActivityForResult(new Intent(this, NoteInfoWriteActivity.class), 4098);
        } else if (module.getModuleType() == 13 && BaseUtils.getRoleAuth(role, 2)) {
            fragment.startActivityForResult(new Intent(this, PublishSimpleActActivity.class), 512);
        }
    }

    @Override
    public void onTextClick() {
        Intent intent = new Intent(this, FeedPublishActivity.class);
        intent.putExtra("from", "from_main_activity");
        // Request 100 is the publish screen; onActivityResult takes its result into the latest
        // list.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onImageClick() {
        // Picked images come back as request 101.
        BaseUtils.selectMultiImage(this, 6, 101);
    }

    @Override
    public void onVideoClick() {
        // A picked video comes back as request 102.
        BaseUtils.selectVideo(this, false, 102);
    }

    /**
     * The 动态 page's publishing, as FeedContainerActivity's: picked images (101) or a video (102)
     * go to the publish screen (100), whose new feed tops the 最新 list (else it loads again).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first. The support library passes results of requests started by
        // fragments, such as the modules' publishing, back to those fragments from here.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, and so is every result while the 动态 page has never been
        // made.
        if (resultCode != RESULT_OK || feedsFragment == null) {
            return;
        }
        FeedListFragment latest = feedsFragment.getLatestFragment();
        Intent publish = new Intent(this, FeedPublishActivity.class);
        // A publish result is dropped while the latest list has not been made.
        if (requestCode == 100 && latest != null) {
            if (data != null && data.hasExtra("feed_string")) {
                // The returned JSON is parsed into a MyFeed and added at once. Without that extra,
                // the whole list reloads.
                latest.addLocalFeed(MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"), MyFeed.class));
            } else {
                latest.refreshFeedList();
            }
        } else if (requestCode == 101) {
            publish.putExtra("paths", data.getStringArrayExtra("extra_multiple_images_path"));
            publish.putExtra("from", "from_photo_choose");
            startActivityForResult(publish, 100);
        } else if (requestCode == 102) {
            String path = data.getStringExtra("extra_video_path");
            // The thumbnail is saved to a file named by the current time, and only then recycled,
            // because saving needs the bitmap's pixels.
            Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480, 1);
            publish.putExtra("imageUrl", ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap));
            if (bitmap != null) {
                bitmap.recycle();
            }
            publish.putExtra("url", path);
            // The duration defaults to 0 when the picker sends none.
            publish.putExtra("时长", data.getIntExtra("extra_video_time", 0));
            publish.putExtra("from", "from_video_choose");
            startActivityForResult(publish, 100);
        }
    }

    @Override
    public void onCenterSearchEtClick() {
        if (currentPage instanceof ModulesFragment) {
            ArticleModule module = ((ModulesFragment) currentPage).getSelectFragment();
            Intent intent = new Intent(this, OutdoorsSearchActivity.class);
            // Sends -1 when no module is selected.
            intent.putExtra("id", module != null ? module.getModuleId() : -1);
            startActivity(intent);
        }
    }

    @Override
    public void onCenterSearchEditTextTouch() {
        onCenterSearchEtClick();
    }

    /**
     * The left icon opens the role menu when it has roles to offer: those outside the app's own
     * interest (LeftMenuFragment).
     */
    private void updateLeftMenuIcon() {
        // The icon shows if any role's interest differs from the app's own interest. For example,
        // roles in [A, A, B] with A as the app's own interest show it; an empty role list hides
        // it.
        boolean otherRoles = false;
        for (UserRole role : AppApplication.getUserRoleList()) {
            otherRoles |= role.getInterestId() != BaseUtils.getCompanyInterestId(this);
        }
        setAppBarLeftIconVisible(otherRoles);
    }

    @Override
    public void onAppBarLeftClick() {
        drawerLayout.openDrawer(GravityCompat.START);
        // The drawer opens first and the menu then shows its content.
        leftMenuFragment.showMenuContent();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TabBottomTool.TabChildView) {
            int index = tabBottomTool.indexOfChild(v);
            // Tapping the map tab again while it is shown opens the map's publishing. Any other
            // tap, including one on a current tab that is not the map, goes through selectTab.
            if (index == currentTabIndex && mapFragment != null && pages.get(index) == mapFragment) {
                mapFragment.onPublishMapClick();
            } else {
                selectTab(index);
            }
        } else if (v.getId() == R.id.image_scan) {
            com.zenvolio.app.util.common.BaseUtils.toBarcodeCapture(this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A role of another interest was chosen (role menu, scanned interest): the screen is made
        // again for it.
        if (bindIid != AppApplication.getCurrentIid()) {
            recreate();
            return;
        }
        // With no action extra the value is 0, and no tab has type 0, because tabText gives it no
        // text; the selection then stays as it was.
        int newAction = intent.getIntExtra("action", 0);
        for (int i = 0; i < localTabItems.size(); i++) {
            if (localTabItems.get(i).getType() == newAction) {
                selectTab(i);
            }
        }
    }

    public void setIndexTitle() {
        // The guard skips the title until the tabs exist.
        if (currentTabIndex < tabs.size()) {
            setAppBarTitle(currentPage instanceof ContactFragment ? "" : tabs.get(currentTabIndex).getText());
        }
    }

    /**
     * Shows the unread article comment count on the selected tab.
     */
    public void updateArticleMsgNumber(long count) {
        // Writes to whichever tab is selected, not to a fixed tab.
        View tab = tabBottomTool.getChildAt(currentTabIndex);
        if (tab instanceof TabBottomTool.TabChildView) {
            showUnread(((TabBottomTool.TabChildView) tab).getUnreadTv(), count);
        }
    }

    private void updateUnreadMsgNumber() {
        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        // findTab returns null when there is no 消息 tab. indexOf(null) is then -1, since tabs never
        // holds null.
        int index = tabs.indexOf(findTab(3));
        if (role == null || index < 0) {
            return;
        }
        View tab = tabBottomTool.getChildAt(index);
        // The count is the current role's unread message count from the conversation store.
        showUnread(((TabBottomTool.TabChildView) tab).getUnreadTv(),
                ConversationHandler.getUnreadMessageCount(role.getId()));
    }

    private TabBottomTool.TabRes findTab(int type) {
        for (TabBottomTool.TabRes res : tabs) {
            if (res.getType() == type) {
                return res;
            }
        }
        return null;
    }

    /**
     * A count of zero or less hides the badge. Above 99 it shows "99+": for example, 120 shows
     * "99+" and 5 shows "5".
     */
    private void showUnread(TextView unreadTv, long count) {
        if (count > 0) {
            unreadTv.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadTv.setVisibility(View.VISIBLE);
        } else {
            unreadTv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides (or shows again) the red dot on the app bar's right icon for messages of other pages.
     */
    public void onHiddenChangedOtherMsg(boolean hidden) {
        // true hides the dot and false shows it again.
        showAppBarRightIconRightTopDot(!hidden);
    }

    /**
     * Opens the map filter menu with the tags of the given type ("1,2" filters, "3" experts).
     */
    public void showRightDrwwer(String type) {
        if (rightMenuFragment == null) {
            rightMenuFragment = new RightMenuFragment();
            // commitNow attaches the fragment at once, so loadData runs on an added fragment.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_right_menu, rightMenuFragment).commitNowAllowingStateLoss();
        }
        rightMenuFragment.loadData(type, true, 0);
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * A tag picked in the filter menu filters the map.
     */
    public void sortMapTags(MapRecomd recomd) {
        // The drawer closes even when the map page is not made yet; the chosen tag is then
        // dropped.
        drawerLayout.closeDrawer(Gravity.END);
        if (mapFragment != null) {
            mapFragment.setFilters(recomd);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
