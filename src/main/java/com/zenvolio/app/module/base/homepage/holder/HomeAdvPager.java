/*
 * Shows a list of HomeItemContent ads as an auto-rolling banner: a ViewPager with an effectively
 * endless adapter, a row of position dots and a title label for the current ad. setAdvs copies the
 * ads, sizes the pager from the screen width, builds two ImageView copies per ad and installs the
 * adapter, which maps any page position onto an ad with position % size. The page listener keeps
 * the dots and the title in step with the page, and startRoll and stopRoll drive a Handler that
 * steps one page every period. The context must be an Activity, and a SuperActivity for clicks to
 * be handled.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.view.common.ThumbnailImageView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeAdvPager extends RelativeLayout {
    private Context mContext;
    private ViewPager adv_pager;
    /**
     * Copy of the ads last passed to setAdvs; the adapter, the page listener and the touch
     * listener all read its size.
     */
    private List<HomeItemContent> advs = new ArrayList<HomeItemContent>();
    /**
     * Two parallel sets of ImageViews, each holding one view per ad, built in setAdvs; the adapter
     * alternates between them so neighbouring pages never need the same view instance.
     */
    private List<ImageView>[] imglist = new ArrayList[2];
    private LinearLayout current_choose_v;
    /**
     * One dot per ad, filled only when there are at least two ads.
     */
    private List<ImageView> idots = new ArrayList<ImageView>();
    /**
     * True between startRoll and stopRoll; RollRunnable checks it before stepping and re-posting.
     */
    private boolean isRoll = false;
    /**
     * Delay in milliseconds between automatic page steps.
     */
    private long period = 5000;
    private RollRunnable rollRunnable;
    private TextView moduleNameTv;
    private View moduleSp;
    private Handler handler = new Handler();
    /**
     * Fixed page-scroll animation time in milliseconds, applied through FixedSpeedScroller.
     */
    private int roll_gap = 300;


    public HomeAdvPager(Context context) {
        this(context, null);
    }

    public HomeAdvPager(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public HomeAdvPager(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager, this);

        adv_pager = findViewById(R.id.adv_pager);
        moduleNameTv = findViewById(R.id.module_name_tv);
        moduleSp = findViewById(R.id.moduleSp);
        // The starting pager height is 60% of the screen width, e.g. 1080 px wide gives 648 px;
        // setAdvs may change it.
        int avatar_height = (int) (0.6 * BaseUtils.getScreenInfo((Activity) mContext).widthPixels);
        ViewGroup.LayoutParams layoutParams = adv_pager.getLayoutParams();
        layoutParams.height = avatar_height;
        adv_pager.setLayoutParams(layoutParams);
        adv_pager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With zero or one ad the touch is consumed, so the user cannot swipe.
                if (advs.size() == 0 || advs.size() == 1) {
                    return true;
                }
                return false;
            }
        });

        adv_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (advs.size() > 0) {
                    // Page positions run far past the ad count, so they are folded back: with 3
                    // ads, position 7 selects dot 1.
                    setChooseDot(position % advs.size());
                }

                // The label and its separator are shown or hidden together, depending on whether
                // the folded ad has a title.
                if (advs.size() > 0 && !TextUtils.isEmpty(advs.get(position % advs.size()).getTitle())) {
                    moduleNameTv.setText(advs.get(position % advs.size()).getTitle());
                    moduleNameTv.setVisibility(VISIBLE);
                    moduleSp.setVisibility(VISIBLE);
                } else {
                    moduleSp.setVisibility(GONE);
                    moduleNameTv.setVisibility(GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        current_choose_v = findViewById(R.id.current_choose_v);

        try {
            // If the field lookup or the assignment fails, the error is logged and the pager keeps
            // its own scroller at default speed.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(adv_pager.getContext(), new AccelerateInterpolator());
            // 通过反射替换ViewPager的Scroller，固定滚动时长
            mField.set(adv_pager, mScroller);

            mScroller.setmDuration(roll_gap);

        } catch (Exception e) {
            LogUtils.e("", e.getMessage());
        }
    }

    public void setBannerVisible(boolean isVisible) {
        findViewById(R.id.banner).setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setAdvs(List<HomeItemContent> advs, float percent, boolean setRadius, boolean isFullScreen, RoundedCornersTransformation radiusTransformation) {
        // Full-screen banners drop the 8 dp padding on every side.
        if (isFullScreen) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(DeviceUtils.dip2px(8), DeviceUtils.dip2px(8), DeviceUtils.dip2px(8), DeviceUtils.dip2px(8));
        }

        if (advs == null || advs.isEmpty()) {
            // Detach while the old list is still in place, since the adapter reads its size.
            adv_pager.setAdapter(null);
        }
        this.advs.clear();
        if (advs != null) {
            this.advs.addAll(advs);
        }
        float p;

        // A percent of 0 falls back to the same 0.6 ratio that init uses.
        if (percent == 0) {
            p = 0.6f;
        } else {
            p = percent;
        }
        final int AVATAR_HEIGHT = (int) ((BaseUtils.getScreenInfo((Activity) mContext).widthPixels) * p);
        ViewGroup.LayoutParams layoutParams = adv_pager.getLayoutParams();
        // Layout params are reassigned only when the height changes, which avoids a needless
        // relayout on repeated calls.
        if (AVATAR_HEIGHT != layoutParams.height) {
            layoutParams.height = AVATAR_HEIGHT;
            adv_pager.setLayoutParams(layoutParams);
        }

        int screenW = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        // Images and the adapter are only (re)built when there is at least one ad. An empty list
        // detached the adapter above and just clears the dots below.
        if (this.advs.size() > 0) {
            // Both copies are rebuilt on each call, so views from an earlier list are dropped
            // rather than reused.
            for (int i = 0; i < imglist.length; i++) {
                List<ImageView> imgs = new ArrayList<ImageView>();
                for (final HomeItemContent banner : this.advs) {
                    ImageView img = new ThumbnailImageView(mContext);
                    String url = BaseUtils.transformImageUrl(banner.getImage(), screenW, AVATAR_HEIGHT);
                    // Once the Activity is finishing, no images are requested, but the views are
                    // still created so the adapter has one per ad.
                    if (!((Activity) mContext).isFinishing()) {
                        // Rounded mode applies the given transformation over a rounded
                        // placeholder; otherwise the image is center-cropped over the default
                        // colour.
                        if (setRadius) {
                            Glide.with((Activity) mContext).load(url).placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px).bitmapTransform(radiusTransformation).into(img);
                        } else {
                            Glide.with((Activity) mContext).load(url)
                                    .placeholder(R.color.default_img).centerCrop().into(img);
                        }

                    }
                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An ad without an action is still shown but ignores clicks.
                            if (banner.getAction() != null)
                                ProtocolHandleManager.handleEvent((SuperActivity) mContext,
                                        banner.getAction());
                        }
                    });
                    imgs.add(img);
                }
                imglist[i] = imgs;
            }

            // Setting the adapter again makes the pager query its count and build its pages from
            // the fresh image lists.
            adv_pager.setAdapter(advPagerAdapter);

            if (adv_pager.getCurrentItem() >= 0) {
                if (!TextUtils.isEmpty(this.advs.get(adv_pager.getCurrentItem()).getTitle())) {
                    moduleNameTv.setText(this.advs.get(adv_pager.getCurrentItem()).getTitle());
                    moduleNameTv.setVisibility(VISIBLE);
                    moduleSp.setVisibility(VISIBLE);
                } else {
                    moduleNameTv.setVisibility(GONE);
                    moduleSp.setVisibility(GONE);
                }
            }
        }

        // The dots are cleared on every call, so an empty or single-ad list ends up with no dots.
        current_choose_v.removeAllViews();
        idots.clear();
        if (this.advs.size() > 1) {
            for (int i = 0; i < this.advs.size(); i++) {
                ImageView img = new ImageView(mContext);
                img.setImageResource(R.drawable.shape_banner_dot_gray);
                idots.add(img);
                LinearLayout.LayoutParams imgpa = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                imgpa.width = DeviceUtils.dip2px(8);
                imgpa.height = DeviceUtils.dip2px(8);
                imgpa.setMargins(DeviceUtils.dip2px(8), 0, 0, 0);
                current_choose_v.addView(img, imgpa);
            }
            // The first dot starts out highlighted.
            idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    private void setChooseDot(int i) {
        // A single ad has no dots to update.
        if (this.advs.size() == 1) {
            return;
        }
        for (ImageView iv : idots) {
            iv.setImageResource(R.drawable.shape_banner_dot_gray);
        }
        idots.get(i).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
    }

    public void startRoll() {
        // Rolling needs at least two ads, and the isRoll check keeps repeated calls from starting
        // a second loop.
        if (advs.size() > 1 && !isRoll) {
            isRoll = true;
            roll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the Handler from stepping a pager that is no longer attached.
        stopRoll();
    }

    private void roll() {
        if (rollRunnable == null) {
            rollRunnable = new RollRunnable();
        }
        // Any pending step is removed first, so at most one RollRunnable is queued.
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, period);
    }

    public void stopRoll() {
        isRoll = false;
        handler.removeCallbacks(rollRunnable);
    }

    private PagerAdapter advPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // With more than one ad the count is practically endless, so the pager can keep moving
            // forward; a single ad is one fixed page.
            return advs.size() != 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (advs.size() == 1) {
                // Removes the same view that instantiateItem chose for this position.
                container.removeView(imglist[position / advs.size() % 2].get(0));
            } else {
                container.removeView(imglist[position / advs.size() % 2].get(position % advs.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (advs.size() == 1) {
                if (imglist[position / advs.size() % 2].get(0).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2].get(0));
                }
                return imglist[position % 2].get(0);
            } else {
                // The copy is chosen by which pass over the list the position falls in (position /
                // size % 2), and the ad by position % size. With 2 ads, positions 2, 3 and 4 map
                // to copy 1 ad 0, copy 1 ad 1 and copy 0 ad 0, so pages 2 and 4, both kept beside
                // page 3, hold different views. The parent check avoids adding a view that is
                // already in the container.
                if (imglist[position / advs.size() % 2].get(position % advs.size()).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2].get(position % advs.size()));
                }
                return imglist[position / advs.size() % 2].get(position % advs.size());
            }
        }
    };

    public class FixedSpeedScroller extends Scroller {

        /**
         * Default duration, which init replaces with roll_gap.
         */
        private int mDuration = 1500;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

    }

    private class RollRunnable implements Runnable {
        @Override
        public void run() {
            if (isRoll) {
                // Advances one page, then queues the next step while rolling is still on.
                adv_pager.setCurrentItem(adv_pager.getCurrentItem() + 1);
                roll();
            }
        }
    }
}
