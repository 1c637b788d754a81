package com.zenvolio.app.module.trip.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.zenvolio.app.notify.activity.NotifyCenterActivity;
import com.zenvolio.app.view.common.CloudDrawable;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.fragment.LiveListFragment;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

/**
 * Hosts three tabbed pages (forum, live, trips) and a draggable floating unread-notification
 * badge; it listens to the notify center so the badge count stays current while the fragment
 * exists.
 */
public class ContentContainerFragment extends SuperFragment implements View.OnTouchListener,NotifyCenterHandler.ReceiveNotifyListener{

    public int getCurrentPosition() {
        return currentPosition;
    }

    private ViewPager viewPager;

    private PagerSlidingTabStrip pagerSlidingTabStrip;

    protected String[] titles = { "论坛", "直播", "足迹" };

    private int currentPosition;

    private MyPagerAdapter adapter;

    private SuperFragment[] baseFragments;

    private View rlTab;

    private ImageView tvNotifyNumber;

    private int containerHeight;

    private int containerWidth;

    private Handler handler=new Handler();

    private CloudDrawable drawable;

    private float lastX;

    private float lastY;

    private float actionDownX;

    private float actionDownY;

    private long unReadCount;

    private SoundPool soundPool;

    private int soundId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One slot per title, filled lazily by the adapter; the array length must track titles so
        // getItem never indexes out of range.
        baseFragments = new SuperFragment[titles.length];
        adapter = new MyPagerAdapter(getChildFragmentManager());
        drawable =new CloudDrawable();
        // Up to three overlapping streams of the click sound on the music stream; load is
        // asynchronous, so an early play can be silent.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC,0);
        soundId = soundPool.load(activity, R.raw.water, 1);
    }
    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(
                com.zenvolio.app3045.R.layout.fragment_content_container, container, false);
        // From KitKat the layout can sit under a translucent status bar, so the status bar height
        // is added to the top padding to keep content below it.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(rootView.getPaddingLeft(),rootView.getPaddingTop()+statusBarHeight,rootView.getPaddingRight(),rootView.getPaddingBottom());
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // Registered only after init(), because onNotify ends in showUnReadMsgCount, which needs
        // tvNotifyNumber.
        NotifyCenterHandler.getInstance().setListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before release so a late notification cannot post work to a torn-down
        // fragment.
        NotifyCenterHandler.getInstance().removeListener(this);
        super.onDestroy();
        soundPool.stop(soundId);
        soundPool.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            showRightActionIcon(currentPosition);
        }
    }

    public void showAppBarRightIcon() {
        showRightActionIcon(currentPosition);
    }

    /**
     * Positions match titles order; any index outside 0 to 2 leaves the app bar icon unchanged.
     */
    private void showRightActionIcon(int position){
        switch (position){
            case 0:
                ((AppBarActivity) activity).setAppBarRightIcon(com.zenvolio.app3045.R.drawable.appbar_publish_selector);
                break;
            case 1:
                ((AppBarActivity) activity).setAppBarRightIcon(com.zenvolio.app3045.R.drawable.appbar_icon_add_live_selector);
                break;
            case 2:
                ((AppBarActivity) activity).setAppBarRightIcon(R.drawable.appbar_icon_add_route_selector);
                break;
        }
    }

    private void showUnReadMsgCount(){
        // The count is per current role, so switching role changes what is shown without a
        // notification arriving.
        unReadCount = NotifyCenterHandler.getInstance().getUnReadCount(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        if(unReadCount==0){
            tvNotifyNumber.setVisibility(View.GONE);
        }else{
            // The grow-in animation runs only on the hidden-to-visible transition, not on every
            // count update.
            if(tvNotifyNumber.getVisibility()!=View.VISIBLE) {
                animation(0, 1);
                tvNotifyNumber.setVisibility(View.VISIBLE);
            }
            // Counts of 100 or more are capped to "99+" to fit the badge, for example 150 shows
            // "99+".
            if(unReadCount>=100){
                drawable.setUnRead("99+");
            }else{
                drawable.setUnRead(unReadCount+"");
            }
        }
    }

    /**
     * Animates the badge drawable's scale from start to end over 300 ms; a shrink to exactly 0
     * also hides the badge and opens the notify center with request code 100.
     */
    private void animation(float start,final float end){
        ValueAnimator mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValue = (float) animation.getAnimatedValue();
                drawable.setScale(animatorValue);
                // Only the final frame of a shrink animation reaches exactly 0, so the notify
                // center opens once per shrink.
                if(end==0&&animatorValue==0){
                    tvNotifyNumber.setVisibility(View.GONE);
                    startActivityForResult(NotifyCenterActivity.newIntent(activity), 100);
                }
            }
        });
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    protected void init() {
        rlTab = rootView.findViewById(com.zenvolio.app3045.R.id.rlTab);
        tvNotifyNumber = (ImageView) rootView.findViewById(com.zenvolio.app3045.R.id.tvNotifyNumber);
        tvNotifyNumber.setImageDrawable(drawable);
        tvNotifyNumber.setOnClickListener(this);
        tvNotifyNumber.setOnTouchListener(this);
        // Keeps the root size in step with layout changes; the drag clamping and edge snapping in
        // onTouch read containerWidth.
        tvNotifyNumber.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                containerHeight = rootView.getHeight();
                containerWidth = rootView.getWidth();
            }
        });
        showUnReadMsgCount();

        viewPager = (CustomViewPager) rootView.findViewById(com.zenvolio.app3045.R.id.pager);
        // 3.33 dp gap between pages, painted with the page margin colour.
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(com.zenvolio.app3045.R.color.item_interest_bg_normal);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Values below 1 are raised to ViewPager's default of 1, so neighbouring pages are still
        // kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(com.zenvolio.app3045.R.id.tabs);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setIndicatorColorResource(com.zenvolio.app3045.R.color.blue);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(com.zenvolio.app3045.R.color.blue));
        // The tab strip takes over the pager's page listener, so page changes are handled here and
        // the listener set directly on the pager stays empty.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so the app bar icon can be restored in onHiddenChanged and
                // showAppBarRightIcon.
                currentPosition = position;
                showRightActionIcon(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==com.zenvolio.app3045.R.id.tvNotifyNumber){
            animation(1,0);
            soundPool.play(soundId, 1, 0.3f, 1, 0, 1);
        }else {
            super.onClick(v);
        }
    }

    /**
     * Drags the badge within the tab and pager area, then snaps it to the nearer side edge on
     * release. Returning false lets a short tap still reach onClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionDownX = lastX = event.getRawX();
                actionDownY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动中动态设置位置
                float offsetX = lastX - event.getRawX();
                float offsetY = lastY - event.getRawY();
                float nextY = tvNotifyNumber.getY() - offsetY;
                float nextX = tvNotifyNumber.getX() - offsetX;
                // Vertical clamp: from the top of the tab row down to where the badge's bottom
                // meets the pager's bottom.
                if (nextY < rlTab.getTop()) {
                    nextY = rlTab.getTop();
                } else if (nextY > viewPager.getBottom() - tvNotifyNumber.getHeight()) {
                    nextY = viewPager.getBottom() - tvNotifyNumber.getHeight();
                }
                if (nextX < 0) {
                    nextX = 0;
                } else if (nextX > containerWidth - tvNotifyNumber.getWidth()) {
                    nextX = containerWidth - tvNotifyNumber.getWidth();
                }

                ObjectAnimator y = ObjectAnimator.ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(), nextY);
                ObjectAnimator x = ObjectAnimator.ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), nextX);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(x, y);
                // Zero duration applies the position at once while still going through the
                // animator framework.
                animatorSet.setDuration(0);
                animatorSet.start();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 松开手指时自动移动到边缘
                float endX = event.getRawX();
                float targetX;
                // The side is chosen by the finger's raw X against half the container width, for
                // example 1080 wide snaps right when the finger lifts beyond 540.
                if (endX > containerWidth / 2) {
                    targetX = containerWidth - tvNotifyNumber.getWidth();

                } else {
                    targetX = 0;
                }

                // Y animates from its current value to itself, so only X changes while both run in
                // one set.
                ObjectAnimator y1 = ObjectAnimator.ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(), tvNotifyNumber.getY());
                ObjectAnimator x1 = ObjectAnimator.ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), targetX);
                AnimatorSet animatorSet1 = new AnimatorSet();
                animatorSet1.playTogether(x1, y1);
                animatorSet1.setDuration(200);
                animatorSet1.start();
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Travel from the down point to the up point; beyond 2 dp the gesture counts as a
                // drag and the touch is consumed so no click fires.
                float distance = (float) Math.sqrt(Math.pow(Math.abs(lastX - actionDownX), 2) + Math.pow(Math.abs(lastY - actionDownY), 2));
                if (distance > DeviceUtils.dip2px(2))
                    return true;
                break;
        }
        return false;
    }

    @Override
    public void onNotify(DbNotifyBean message, final long rid) {
        // Only notifications for the current role matter. Callbacks may arrive off the main
        // thread, so the view update is posted to the handler.
        if(message!=null&&rid== BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUnReadMsgCount();
                }
            });
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page is created once and cached in baseFragments, so the same instance is returned
         * on later calls.
         */
        @Override
        public SuperFragment getItem(final int pos) {
            if (baseFragments[pos] == null) {
                if (pos == 2) {
                    baseFragments[pos] = new TripListFragment();
                } else if(pos==1) {
                    baseFragments[pos] = new LiveListFragment();
                    // The live list loads its first data 300 ms after creation rather than
                    // immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            baseFragments[pos].updateData(null);
                        }
                    },300);
                }else if(pos==0){
                    baseFragments[pos] = new FeedListFragment();
                    ((FeedListFragment)baseFragments[pos]).setSourceType(3);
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

        /**
         * Left empty so pages are never torn down when they scroll off screen; together with the
         * cache this keeps all three alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Index 2 holds a TripListFragment, so this cast fails unless that slot holds a
     * FeedListFragment; it returns null before the page is created.
     */
    public FeedListFragment getFeedListFragment() {
        return (FeedListFragment) baseFragments[2];
    }
}
