package com.zenvolio.core.contacts.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.BaseIndexActivity;
import com.zenvolio.core.chat.fragment.ConversationListFragment;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class ContactFragment extends BaseContactFragment {

    private ContactPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = getResources().getStringArray(R.array.contacts_title);
        tabCount = titles.length;
        baseFragments = new SuperFragment[tabCount];
        pagerAdapter = new ContactPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationBarBackground();
        rootView = layoutInflater.inflate(R.layout.fragment_friends, container, false);
        View barRl = rootView.findViewById(R.id.barRl);
        if (activity.getBindIid() == 1000L) {
            barRl.setBackgroundColor(activity.getResources().getColor(R.color.appbar_color));
            if (!activity.isChangeStatusBar()) {
                rootView.setBackgroundColor(getResources().getColor(R.color.new_black));
            } else {
                rootView.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            }
        }
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(rootView.getPaddingLeft(),rootView.getPaddingTop()+statusBarHeight ,rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    public void setNavigationBarBackground() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                ((AppBarActivity) activity).setAppBarBackgroundColor(0);
            } else {
                ((AppBarActivity) activity).setAppBarBackgroundColor(0);
            }
        }
    }

    private class ContactPagerAdapter extends FragmentPagerAdapter {

        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int pos) {
            if (baseFragments[pos] == null) {
                if (pos == 0) {
                    baseFragments[pos] = new ConversationListFragment();
                    ((ConversationListFragment) baseFragments[0])
                            .setUnReadMsgHandler(ContactFragment.this);
                } else if (pos == 1) {
                    baseFragments[pos] = new ContactsListFragment();
                }
            }
            return baseFragments[pos];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void applyFriendChange(ApplyFriend friend) {
        final long count = ApplyFriendHandler.instance().getCountUnread(
                BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        if (pagerSlidingTabStrip != null)
            dealHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (count > 0) {
                        pagerSlidingTabStrip.getTip(1,
                                count > 99 ? "..." : "" + count);
                    } else if (count == 0) {
                        pagerSlidingTabStrip.setTipGone(1);
                    }
                }

            });
    }

    @Override
    public void refresh(final int unReadNumber) {
        if (pagerSlidingTabStrip != null)
            if (unReadNumber == 0) {
                pagerSlidingTabStrip.setTipGone(0);
                if (getActivity() != null) {
                    Intent it = new Intent("com.zenvolio.IndexActivity.update_unread_msg");
                    it.putExtra("arg_unread_number", 0);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
                }
            } else {
                pagerSlidingTabStrip.getTip(0,
                        unReadNumber > 99 ? "..." : "" + unReadNumber);
                if (getActivity() != null) {
                    Intent it = new Intent("com.zenvolio.IndexActivity.update_unread_msg");
                    it.putExtra("arg_unread_number", unReadNumber);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
                }

            }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentPagerIndex = position;
    }

    @Override
    public void onDestroy() {
        if (baseFragments[0] != null) {
            ((ConversationListFragment) baseFragments[0])
                    .removeUnReadMsgHandler();
        }
        ApplyFriendHandler.instance().removeListener(this);
        super.onDestroy();
    }

    public int getViewPagerCurrentIndex() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public void setViewPagerIndex(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    protected void init() {
        viewPager = (CustomViewPager) rootView
                .findViewById(R.id.pager);

        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPagerIndex);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(this);

        if (!(activity instanceof BaseIndexActivity)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager
                    .getLayoutParams();
            params.bottomMargin = 0;
            viewPager.setLayoutParams(params);
        }

        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView
                .findViewById(R.id.tabs);

        pagerSlidingTabStrip.setViewPager(viewPager);
        if (1000L == activity.getBindIid()) {
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.new_black);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.new_black));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.contact_color_tab));
        } else {
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.white);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.white));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.login_white_50));
        }
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dealHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.hideKeyBoard(activity);
                    }
                }, 100);
                if (position == 1) {
                    focus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ApplyFriendHandler.instance().setListener(this);
    }

    public boolean onBackPressFragment() {
        return baseFragments[1] != null ? ((ContactsListFragment) baseFragments[1]).onBackDown() : false;
    }

    public void focus() {
        if (baseFragments != null) {
            if (baseFragments[1] != null) {
                ((ContactsListFragment) baseFragments[1]).requestFos();
            }
        }
    }

    public void refreshMessageList(String msgChannel) {
        if (baseFragments[0] != null) {
            ((ConversationListFragment) baseFragments[0]).updateMsgList(msgChannel);
            ((ConversationListFragment) baseFragments[0]).refreshUnreadCount();
        }
    }
}
