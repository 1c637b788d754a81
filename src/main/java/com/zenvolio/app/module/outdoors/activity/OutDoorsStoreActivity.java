package com.zenvolio.app.module.outdoors.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.outdoors.fragment.AccountFragment;
import com.zenvolio.app.module.shopping.activity.ShoppingSessionActivity;
import com.zenvolio.app.module.shopping.activity.SortGoodsActivity;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

/**
 * Store screen with two bottom tabs (home and account) whose fragments are created on first use
 * and then shown or hidden, never replaced. It also tracks unread shopping messages as a dot on
 * the right app-bar icon.
 */
public class OutDoorsStoreActivity extends AppBarActivity implements ShoppingSysMsgCallback {
    private LinearLayout homeBtn, accountBtn;
    private HomeFragment homeFragment;
    private AccountFragment accountFragment;
    private LocalBroadcastManager broadcastManager;
    private BusinessMessageReceiver mMessageReceiver;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopstore);
        initView();
        initTabBottoms();
    }

    private void initView() {
        setAppBarTitle("商城");
        setAppBarRightIcon(R.drawable.shopping_home_new);
        setAppBarRightIcon2Visible(true);
        setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));
        setAppBarRightIcon2(R.drawable.shopping_home_search);
        // The dot reflects unread shopping conversations for the current role. Without a role the
        // dot is cleared rather than looked up.
        if (AppApplication.getCurrentUserRole(bindIid) != null
                && ShoppingMsgConversationHandler.isHasUnReadMessage(AppApplication.getCurrentUserRole(bindIid).getId())) {
            showAppBarRightIconRightTopDot(true);
        } else {
            showAppBarRightIconRightTopDot(false);
        }

        // The receiver must be unregistered in onDestroy with the same manager and instance, so
        // both are kept in fields.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter businessMessageFilter = new IntentFilter();
        businessMessageFilter.addAction("action_clear_business_conversation_unread_msg");
        mMessageReceiver = new BusinessMessageReceiver();
        broadcastManager.registerReceiver(mMessageReceiver, businessMessageFilter);
        handler = new Handler();
        // Registers this activity for business system messages. onDestroy removes it so the
        // service does not keep a reference to a destroyed activity.
        ChatService.setBusinessSystemMsgListener(this);

        homeBtn = (LinearLayout) findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        accountBtn = (LinearLayout) findViewById(R.id.account_btn);
        accountBtn.setOnClickListener(this);
    }

    private void initTabBottoms() {
        LinearLayout tabBottomTool = (LinearLayout) findViewById(R.id.tab_layout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabBottomTool.getLayoutParams();
        // Tab bar height is one eighth of the screen width, e.g. 1080 px wide gives 135 px.
        lp.height = (int) (DeviceUtils.getScreenWidth()*0.125);
        tabBottomTool.setLayoutParams(lp);
        // Selects the home tab at startup. This runs after initView because onClick reads homeBtn
        // and accountBtn.
        onClick(homeBtn);
    }

    /**
     * Switches tabs only when the tapped tab is not already selected, so repeated taps add no
     * fragment transactions. Other views fall through to the base class handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_btn:
                if (!homeBtn.isSelected()){
                    homeBtn.setSelected(true);
                    accountBtn.setSelected(false);
                    showChangeTab(R.id.home_btn);
                    hideTabPage(R.id.account_btn);
                }
                break;
            case R.id.account_btn:
                // The account tab opens only when checkLogin returns false. Otherwise the current
                // tab stays selected.
                if (!GuestUtils.checkLogin(this)) {
                    if (!accountBtn.isSelected()){
                        homeBtn.setSelected(false);
                        accountBtn.setSelected(true);
                        showChangeTab(R.id.account_btn);
                        hideTabPage(R.id.home_btn);
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onAppBarRightClick() {
        // The conversation list opens only when checkLogin returns false.
        if (!GuestUtils.checkLogin(this)) {
            startActivity(new Intent(this, ShoppingSessionActivity.class));
        }
    }



    @Override
    public void onAppBarRightIcon2Click() {
        startActivity(new Intent(this, SortGoodsActivity.class));
    }

    /**
     * Refreshes the unread dot when a conversation's unread messages are cleared. Unlike initView,
     * it does not check for a null current role.
     */
    public class BusinessMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ShoppingMsgConversationHandler.isHasUnReadMessage(AppApplication.getCurrentUserRole(bindIid).getId())) {
                showAppBarRightIconRightTopDot(true);
            } else {
                showAppBarRightIconRightTopDot(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageReceiver != null && broadcastManager != null) {
            broadcastManager.unregisterReceiver(mMessageReceiver);
        }
        ChatService.removeBusinessSystemMsgListener(this);
    }

    /**
     * The first show adds the fragment to the container. Later shows reveal the existing instance.
     * The account fragment also refreshes its order count on every later show.
     */
    private void showChangeTab(int tabId) {
        Fragment fragment = findFragmentByTabId(tabId);
        if (fragment == null) {
            fragment = createFragmentByTabId(tabId);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(com.zenvolio.core.R.id.fragmentContainer, fragment, "tab" + tabId).commit();
            }
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            if (fragment instanceof AccountFragment){
                ((AccountFragment) fragment).updateOrderNum();
            }
        }
    }

    private void hideTabPage(int tabId) {
        Fragment fragment = findFragmentByTabId(tabId);
        if (fragment != null) {
            // Hiding may run after state is saved, so the commit allows state loss rather than
            // throwing.
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns the cached fragment for a tab, or null if the tab has not been created yet or the id
     * is unknown.
     */
    private Fragment findFragmentByTabId(int tabId) {
        Fragment fragment = null;
        // A recreated activity takes back the fragment the fragment manager restored.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + tabId);
        switch (tabId) {
            case R.id.home_btn:
                if (homeFragment == null && restored instanceof HomeFragment) {
                    homeFragment = (HomeFragment) restored;
                }
                fragment = homeFragment;
                break;
            case R.id.account_btn:
                if (accountFragment == null && restored instanceof AccountFragment) {
                    accountFragment = (AccountFragment) restored;
                }
                fragment = accountFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Creates the tab's fragment and caches it in its field, so findFragmentByTabId finds it next
     * time.
     */
    private Fragment createFragmentByTabId(int tabId) {
        SuperFragment fragment = null;
        switch (tabId) {
            case R.id.home_btn:
                homeFragment = HomeFragment.getnInstance(1);
                fragment = homeFragment;
                break;
            case R.id.account_btn:
                accountFragment = new AccountFragment();
                fragment = accountFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen while on the account tab refreshes the order count, since it
        // may have changed elsewhere.
        if (accountBtn.isSelected()&&accountFragment!=null){
            accountFragment.updateOrderNum();
        }
    }
}
