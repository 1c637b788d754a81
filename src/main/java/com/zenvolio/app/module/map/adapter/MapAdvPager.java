/*
 * Shows a header banner carousel. setAdvs turns a list of MapBanner entries into image pages,
 * indicator dots and a pager height, and startRoll then advances one page every five seconds until
 * stopRoll or detachment. With more than one banner the adapter reports an effectively endless
 * page count and maps each virtual position back onto the banner list. It draws from two prebuilt
 * copies of every image view, so neighbouring pages never need the same view. A page-change
 * listener keeps the dots in step, a touch listener blocks swiping with fewer than two banners,
 * and a reflected scroller fixes each page slide at 300 ms. The context is cast to Activity
 * throughout, and to SuperActivity when a banner is tapped.
 */
package com.zenvolio.app.module.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.app.view.common.ThumbnailImageView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面头部Banner控件
 */
public class MapAdvPager extends RelativeLayout {

    private Context mContext;
    private ViewPager adv_pager;
    private TextView moduleNameTv;
    private View moduleSp;
    private List<MapBanner> advs = new ArrayList<>();
    /**
     * Two parallel sets of image views, one view per banner in each; a virtual page uses set
     * (position / banner count) % 2, because a view can sit in only one parent at a time.
     */
    private List<ImageView>[] imglist = new List[2];
    private LinearLayout current_choose_v;
    private List<ImageView> idots = new ArrayList<>();
    /**
     * True while autoplay is active; RollRunnable checks it before each advance, and startRoll
     * checks it so a second chain of posts is never started.
     */
    private boolean isRoll = false;
    /**
     * Milliseconds between automatic page advances, used by roll() for every repost.
     */
    private long period = 5000;//轮播延迟
    private RollRunnable rollRunnable;

    public MapAdvPager(Context context) {
        this(context, null);
    }

    public MapAdvPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager, this);
        adv_pager = (ViewPager) findViewById(R.id.adv_pager);
        moduleNameTv= (TextView) findViewById(R.id.module_name_tv);

        moduleSp=findViewById(R.id.moduleSp);
        // 把高度设置成约占宽度的1/3，保持和宽度成比例
        int height = (int) (0.334 * BaseUtils.getScreenInfo((Activity) mContext).widthPixels);
        ViewGroup.LayoutParams layoutParams = adv_pager.getLayoutParams();
        layoutParams.height = height;
        adv_pager.setLayoutParams(layoutParams);

        adv_pager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so with zero or one banner the pager cannot
                // be swiped; with two or more the event passes through and the pager scrolls
                // normally.
                if (advs.size() == 0 || advs.size() == 1) {
                    return true;
                }
                return false;
            }
        });

        adv_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Selected positions are virtual, so they are reduced modulo the banner count:
                // with 3 banners, page 7 lights dot 1. The size check avoids a modulo by zero
                // while the list is empty.
                if (advs.size() > 0) {
                    setChooseDot(index % advs.size());
                }
                moduleNameTv.setVisibility(GONE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        current_choose_v = (LinearLayout) findViewById(R.id.current_choose_v);

        try {//通过反射改变viewpager滚动速度
            Field mField;
            // Replacing the pager's private scroller field routes every page change, swiped or
            // programmatic, through FixedSpeedScroller; if the field can't be found or set, the
            // error is logged and the default scroller stays.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(
                    adv_pager.getContext(),
                    new AccelerateInterpolator());
            mField.set(adv_pager, mScroller);
            // roll_gap already holds 300 here because field initializers run before the
            // constructor body that calls init, so page slides take 300 ms rather than the
            // scroller's own 1500 ms default.
            mScroller.setmDuration(roll_gap);
        } catch (Exception e) {
            LogUtils.e("",e.getMessage());
        }
    }

    /**
     * 设置Banner的可见性
     *
     * @param isVisible true can see false can't
     */
    public void setBannerVisible(boolean isVisible) {
        findViewById(R.id.banner).setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Replaces the banner list and rebuilds pages and dots; r is the pager height as a fraction of
     * screen width, with 0 meaning the default 0.334 (360 px on a 1080 px wide screen). startRoll
     * reads the banner count, so call this first.
     */
    public void setAdvs(List<MapBanner> advs1, float r) {
        // A null or empty list detaches the adapter so no stale pages remain; the list is then
        // cleared, no pages are built and all dots are removed.
        if (advs1 == null || advs1.isEmpty()) {
            adv_pager.setAdapter(null);
        }
        advs.clear();
        if (advs1 != null)
            advs.addAll(advs1);
        if (r == 0) {
            r = (float) 0.334;
        }
        int width = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        int hi = (int) (width * r);
        ViewGroup.LayoutParams layoutParams = adv_pager.getLayoutParams();
        // Layout params are re-applied only when the height actually changes, avoiding a needless
        // relayout.
        if (hi != layoutParams.height) {
            layoutParams.height = hi;
            adv_pager.setLayoutParams(layoutParams);
        }
        width = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        if (advs.size() > 0) {
            // Each banner gets one ThumbnailImageView per copy, so both copies load the same
            // resized image and carry the same click action.
            for (int j = 0; j < imglist.length; j++) {
                List<ImageView> imgs = new ArrayList<>();
                for (final MapBanner banner : advs) {
                    ImageView img = new ThumbnailImageView(mContext);
                    String url = BaseUtils.transformImageUrl(banner.getImg(), width, hi);
                    // Image loading is skipped once the activity is finishing; the view is still
                    // created and kept in the copy.
                    if (!((Activity)mContext).isFinishing())
                    Glide.with((Activity) mContext).load(url).placeholder(R.color.default_img).centerCrop().into(img);
                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Banners without an action do nothing when tapped; others are passed
                            // to ProtocolHandleManager with the context as SuperActivity.
                            if (banner.getAction() != null) {
                                ProtocolHandleManager.handleEvent((SuperActivity) mContext, banner.getAction());
                            }
                        }
                    });
                    imgs.add(img);
                }
                imglist[j] = imgs;
            }
            // The adapter is set only after both copies are filled, because instantiateItem reads
            // imglist as soon as the pager lays out.
            adv_pager.setAdapter(advPagerAdapter);
            if (adv_pager.getCurrentItem() >= 0) {
                moduleNameTv.setVisibility(GONE);
            }
        }

        current_choose_v.removeAllViews();
        idots.clear();
        // Dots appear only for two or more banners: one 8 dp dot per banner with an 8 dp left gap,
        // the first highlighted to match page 0.
        if (advs.size() > 1) {
            for (MapBanner banner : advs) {
                ImageView img = new ImageView(mContext);
                img.setImageResource(R.drawable.shape_banner_dot_gray);
                idots.add(img);
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(DeviceUtils.dip2px(8), DeviceUtils.dip2px(8));
                parm.setMargins(DeviceUtils.dip2px(8), 0, 0, 0);
                current_choose_v.addView(img, parm);
            }
            idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    //更改选择的点
    private void setChooseDot(int position) {
        // With a single banner no dots exist, so idots is left alone; otherwise every dot is reset
        // before the selected one is highlighted.
        if (advs.size() != 1) {
            for (ImageView v : idots) {
                v.setImageResource(R.drawable.shape_banner_dot_gray);
            }
            idots.get(position).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    /**
     * 可以开始轮播了
     */
    public void startRoll() {
        if (advs.size() > 1 && !isRoll) {
            isRoll = true;
            roll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach removes the pending callback so the handler no longer advances a
        // pager that is off screen.
        stopRoll();
    }

    private Handler handler = new Handler();

    /**
     * Any pending advance is cancelled before a new one is posted, so repeated calls keep at most
     * one advance queued, period ms ahead.
     */
    private void roll() {
        if (rollRunnable == null) {
            rollRunnable = new RollRunnable();
        }
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, period);
    }

    private class RollRunnable implements Runnable {
        @Override
        public void run() {
            if (isRoll) {
                // Moves one virtual page forward; with an endless page count this does not run off
                // the end, and the modulo mapping wraps it back to the first banner. It reposts
                // only while isRoll is still true.
                adv_pager.setCurrentItem(adv_pager.getCurrentItem() + 1);
                roll();
            }
        }
    }

    public void stopRoll() {
        isRoll = false;
        handler.removeCallbacks(rollRunnable);
    }

    private PagerAdapter advPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // One banner gives exactly one page; otherwise Integer.MAX_VALUE makes the loop
            // effectively endless.
            return advs.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (advs.size() == 1) {
                if ((imglist[position / advs.size() % 2].get(0)).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2].get(0));
                }
                return imglist[position % 2].get(0);
            } else {
                // Position maps to banner position % n from copy (position / n) % 2. With 2
                // banners and pages 0 to 2 kept alive, page 0 is banner 0 of copy 0 and page 2 is
                // banner 0 of copy 1, so one view is not needed twice; the parent check avoids
                // adding a view that is already attached.
                if ((imglist[position / advs.size() % 2].get(position % advs.size())).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2].get(position % advs.size()));
                }
                return imglist[position / advs.size() % 2].get(position % advs.size());
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (advs.size() == 1) {
                container.removeView(imglist[position / advs.size() % 2].get(0));
            } else {
                // Uses the same mapping as instantiateItem, so the detached view can be added
                // again when its page returns.
                container.removeView(imglist[position / advs.size() % 2].get(position % advs.size()));
            }
        }
    };

    // 控制viewPager的fixedSpeedScroller以此控制滚动速度
    private int roll_gap = 300;

    /**
     * Ignores the duration the pager requests and uses mDuration instead, giving every page slide
     * the same length.
     */
    public class FixedSpeedScroller extends Scroller {
        private int mDuration = 1500;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

    }
}
