/*
 * Shows a horizontal banner of image URLs in a ViewPager that loops by reporting a near-endless
 * page count, with a row of dots marking the current image and optional timed auto-advance.
 * setAdvs copies the URLs into advs, sizes the pager from screen width, builds two sets of image
 * views per URL and attaches advPagerAdapter, which maps each page position onto one of those
 * views. init swaps ViewPager's private scroller by reflection so every page turn runs for a fixed
 * time. startRoll, the Handler and RollRunnable advance one page per period until stopRoll or
 * detaching from the window.
 */
package com.zenvolio.app.module.base.bnb.holder;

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

import com.bumptech.glide.Glide;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.common.ThumbnailImageView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BnbItemAdvPager extends RelativeLayout {

    private ViewPager adv_pager;
    /**
     * Live list that the adapter, page listener and click handlers all read; setAdvs clears and
     * refills it in place rather than replacing it.
     */
    private List<String> advs = new ArrayList<>();
    /**
     * Two copies of the image views, one view per URL in each; the adapter switches copy from one
     * loop of positions to the next, so the same URL one loop apart is backed by a different view
     * object. Example with 3 URLs: position 2 uses imglist[0], position 3 uses imglist[1].
     */
    private List<ImageView>[] imglist = new List[2];
    private LinearLayout current_choose_v;
    private List<ImageView> idots = new ArrayList<>();
    private RollRunnable rollRunnable;
    private boolean isRoll = false;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private long period = 5000;
    /**
     * Duration in milliseconds of each page-turn animation, handed to FixedSpeedScroller in init.
     */
    private int roll_gap = 300;
    private Context mContext;

    public BnbItemAdvPager(Context context) {
        this(context, null);
    }

    public BnbItemAdvPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BnbItemAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is cast to Activity in init and setAdvs, so this view must be created with
        // an Activity context or those casts throw ClassCastException.
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager, this);
        adv_pager = (ViewPager) findViewById(R.id.adv_pager);
        // Starting height is 60% of screen width, e.g. 1080 px wide gives 648 px; setAdvs
        // recomputes it from its scale argument.
        int height = (int) (0.6 * BaseUtils.getScreenInfo((Activity) mContext).widthPixels);//adv_pager的高度
        ViewGroup.LayoutParams vp = adv_pager.getLayoutParams();
        vp.height = height;
        adv_pager.setLayoutParams(vp);
        adv_pager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch when there are zero or one images stops the user from
                // swiping; with two or more the event passes through to the pager.
                return advs.size() == 0 || advs.size() == 1;
            }
        });
        adv_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (advs.size() > 0) {
                    // Positions run far past the URL count, so the modulo maps back to a dot: with
                    // 3 URLs, position 7 selects dot 1.
                    setChooseDot(position % advs.size());
                }
            }
        });
        current_choose_v = (LinearLayout) findViewById(R.id.current_choose_v);
        try {
            // ViewPager has no setter for its scroll duration, so its private mScroller field is
            // replaced; if the field is missing or not accessible the error is logged and the
            // default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(adv_pager.getContext(), new AccelerateInterpolator());
            mField.set(adv_pager, mScroller);
            // Set after installing, so page turns take roll_gap (300 ms) instead of the scroller's
            // 1500 ms default.
            mScroller.setmDuration(roll_gap);
        } catch (Exception e) {
            LogUtils.e("", e.getMessage());
        }
    }

    public void setBannerVisible(boolean isVisible) {
        findViewById(R.id.banner).setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setAdvs(List<String> paths, float advScale) {
        if (paths == null || paths.isEmpty()) {
            // Detach while the old list is still in place, since the adapter reads its size.
            adv_pager.setAdapter(null);
        }
        advs.clear();
        if (paths != null) {
            advs.addAll(paths);
        }

        // A scale of exactly 0 falls back to 0.6; e.g. 1080 px screen width and scale 0.6 give a
        // 648 px tall pager, and layout params are only re-set when that height changes.
        float scale = advScale == 0.0f ? 0.6f : advScale;
        int height = (int) (BaseUtils.getScreenInfo((Activity) mContext).widthPixels * scale);
        ViewGroup.LayoutParams vp = adv_pager.getLayoutParams();
        if (height != vp.height) {
            vp.height = height;
            adv_pager.setLayoutParams(vp);
        }

        int width = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;

        if (advs.size() > 0) {
            // Each pass builds a full, separate set of views for the same URLs, filling both
            // copies the adapter switches between.
            for (int x = 0; x < imglist.length; x++) {
                List<ImageView> imgs = new ArrayList<>();
                for (String adv : advs) {
                    ImageView img = new ThumbnailImageView(mContext);
                    String url = BaseUtils.transformImageUrl(adv, width, height);
                    // No image load is started once the Activity is finishing; the view is still
                    // created and added, just left without an image.
                    if (!((Activity) mContext).isFinishing()) {
                        Glide.with((Activity) mContext).load(url).placeholder(R.color.default_img).centerCrop().into(img);
                    }
                    // index of this image within advs
                    final int postion = imgs.size();
                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the multi-image viewer over the whole advs list at this
                            // image's index, reading advs at click time.
                            BaseUtils.viewMultiImage((Activity) mContext, advs, advs, postion, false);
                        }
                    });
                    imgs.add(img);
                }
                imglist[x] = imgs;
            }
            // The adapter is only attached when there is at least one image; an empty list
            // detaches it above.
            adv_pager.setAdapter(advPagerAdapter);
        }
        current_choose_v.removeAllViews();
        idots.clear();
        // Dots are only built for two or more images; the first starts highlighted because the
        // pager opens at position 0, and the rest keep the plain dot drawable until the first page
        // change grays them.
        if (advs.size() > 1) {
            for (String adv : advs) {
                ImageView img = new ImageView(mContext);
                img.setImageResource(R.drawable.banner_dot);
                idots.add(img);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.dip2px(8), DeviceUtils.dip2px(8));
                lp.setMargins(DeviceUtils.dip2px(8), 0, 0, 0);
                current_choose_v.addView(img, lp);
            }
            idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    private PagerAdapter advPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // With one image the pager has a single page and cannot loop; any other count reports
            // Integer.MAX_VALUE pages so swiping and auto-advance can keep going forward.
            return advs.size() != 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object views;
            if (advs.size() == 1) {
                // The parent check keeps a view that is already in the container from being added
                // twice, which would throw IllegalStateException.
                if (imglist[position / advs.size() % 2].get(0).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2].get(0));
                }
                views = imglist[position % 2].get(0);
            } else {
                // Copy index is the loop number mod 2 and view index is position mod size; e.g. 2
                // URLs at position 5 gives imglist[0].get(1).
                if (imglist[position / advs.size() % 2].get(position % advs.size()).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2].get(position % advs.size()));

                }
                views = imglist[position / advs.size() % 2].get(position % advs.size());
            }
            return views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (advs.size() == 1) {
                container.removeView(imglist[position / advs.size() % 2].get(0));
            } else
                container.removeView(imglist[position / advs.size() % 2].get(position % advs.size()));
        }
    };

    /**
     * Resets all dots to gray, then highlights the one at index, which must be below advs.size();
     * single-image banners have no dots and are skipped.
     */
    private void setChooseDot(int index) {
        if (advs.size() != 1) {
            for (ImageView idot : idots) {
                idot.setImageResource(R.drawable.shape_banner_dot_gray);
            }
            idots.get(index).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    public void startRoll() {
        // isRoll keeps repeated calls from posting a second runnable; with one image or none
        // rolling never starts.
        if (advs.size() > 1 && !isRoll) {
            isRoll = true;
            roll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the Handler from advancing and reposting for a view that is off
        // screen.
        stopRoll();
    }

    /**
     * Both startScroll overloads drop the requested duration and use mDuration, so every smooth
     * page move, from setCurrentItem or a released swipe, lasts the same time.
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

    /**
     * Bound to the Looper of the thread that builds the view, which is where RollRunnable then
     * runs.
     */
    private Handler handler = new Handler();

    private void roll() {
        if (rollRunnable == null) {
            rollRunnable = new RollRunnable();
        }
        // Removing before posting keeps at most one pending advance even if roll is called again
        // early.
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, period);
    }

    public void stopRoll() {
        isRoll = false;
        handler.removeCallbacks(rollRunnable);
    }

    private class RollRunnable implements Runnable {

        @Override
        public void run() {
            // Re-checks isRoll so a run that fires after stopRoll neither moves the page nor
            // reposts.
            if (isRoll) {
                // Steps forward by one each time; the huge page count lets the index keep growing
                // while the adapter's modulo wraps the image.
                adv_pager.setCurrentItem(adv_pager.getCurrentItem() + 1);
                roll();
            }
        }
    }
}
