/*
 * A banner carousel view. setBanners builds two ImageView copies per banner and installs an
 * adapter that, for more than one banner, reports Integer.MAX_VALUE pages and maps each position
 * back onto the banner list, so paging forward cycles through the banners. startRoll starts a
 * self-reposting 5000 ms callback on the shared handler that advances one page while isRoll stays
 * true, and onPageSelected moves the highlighted dot. The context must be an Activity, and a
 * SuperActivity for banner clicks, because both are cast. Call setBanners before startRoll, since
 * rolling needs more than one banner.
 */
package com.zenvolio.app.module.base.bnb.view;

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
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BnbAdvPager extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private ViewPager pager;
    /**
     * Read by every posted roll callback; clearing it ends the chain at the next callback instead
     * of removing it.
     */
    private boolean isRoll = false;
    private List<ArticleBanner> banners = new ArrayList<>();
    private LinearLayout currentChooseLayout;
    private Context context;
    private List<ImageView> dots = new ArrayList<>();
    private View commentNotify;
    private TextView msgCountTv;
    private ImageView msgIcon;

    public BnbAdvPager(Context context) {
        this(context, null, 0);
    }

    public BnbAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.bnb_list_banner_pager, this);
        commentNotify = findViewById(R.id.llCommentNofity);
        msgCountTv = (TextView) findViewById(R.id.article_msg_count_tv);
        msgIcon = (ImageView) findViewById(R.id.article_msg_icon);
        pager = (ViewPager) findViewById(R.id.adv_pager);
        // The pager is 60% of the screen width tall, e.g. 1080 px wide gives 648 px.
        int h = (int) (BaseUtils.getScreenInfo((Activity) context).widthPixels * 0.6f);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = h;
        pager.setLayoutParams(params);
        pager.setOnTouchListener(this);
        pager.addOnPageChangeListener(this);
        currentChooseLayout = (LinearLayout) findViewById(R.id.current_choose_v);

        // Swaps ViewPager's private scroller by reflection; if the field lookup or set fails, the
        // trace is printed and the default scroller stays.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeed scroller = new FixedSpeed(pager.getContext(), new AccelerateInterpolator());
            mScroller.set(pager, scroller);
            // Overrides the 1500 ms default, so page changes animate in 300 ms.
            scroller.setDuration(300);//300里面是花费的时长 ms
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both startScroll overloads drop the duration the pager passes and use the field, so every
     * page change takes the same time.
     */
    public class FixedSpeed extends Scroller {
        private int duration = 1500;//这个时间就是我们想要的效果 ms

        public FixedSpeed(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public void setDuration(int time) {
            duration = time;
        }
    }


    /**
     * removeCallbacksAndMessages drops a callback still pending from an earlier stopRoll, so a
     * quick stop then start never leaves two chains advancing the pager.
     */
    public void startRoll() {
        //当banners.size()>1才滚动
        if (banners.size() > 1 && !isRoll) {
            isRoll = true;
            handler.removeCallbacksAndMessages(null);
            roll();
        }
    }

    /**
     * Each run advances one page and reposts itself, so the pager moves every 5000 ms until isRoll
     * is false.
     */
    private void roll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRoll) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    roll();
                }
            }
        }, 5000);
    }

    /**
     * Two copies of every banner's view are kept because adjacent pages can map to the same
     * banner, and one view cannot sit in the container twice. With 2 banners, positions 3, 4 and 5
     * get copy 1/banner 1, copy 0/banner 0 and copy 0/banner 1.
     */
    private List<ImageView>[] imgList = new List[2];

    private Handler handler = new Handler();

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The copy alternates each full pass over the list: with 3 banners, positions 0 to 2
            // use copy 0, positions 3 to 5 use copy 1.
            int index = position / banners.size() % 2;
            // With one banner the count is 1, so position is always 0 and both expressions pick
            // copy 0.
            if (banners.size() == 1) {
                if (imgList[index].get(0).getParent() == null) {
                    container.addView(imgList[index].get(0));
                }
                return imgList[position % 2].get(0);
            }

            // The view is added only when it has no parent, because adding an attached view throws
            // IllegalStateException.
            if (imgList[index].get(position % banners.size()).getParent() == null) {
                container.addView(imgList[index].get(position % banners.size()));
            }
            return imgList[index].get(position % banners.size());
        }

        @Override
        public int getCount() {
            // One banner gives a single page; otherwise the count is effectively unbounded so
            // forward paging wraps by modulo.
            return banners.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same mapping as instantiateItem, so the view removed is the one added for
            // that position.
            int index = position / banners.size() % 2;
            if (banners.size() == 1) {
                container.removeView(imgList[index].get(0));
            } else {
                container.removeView(imgList[index].get(position % banners.size()));
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the unbounded position to a dot, e.g. with 3 banners position 7 highlights dot 1.
        setChooseDot(position % banners.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for zero or one banner consumes the event before the pager's own touch
        // handling, so it cannot be dragged; with more banners it returns false and swiping works.
        return banners.size() > 1 ? false : true;
    }

    /**
     * A pending callback still fires once but neither advances nor reposts.
     */
    public void stopRoll() {
        this.isRoll = false;
    }

    public boolean isRoll() {
        return isRoll;
    }

    public void setBannerVisible(boolean isVisible){
        findViewById(R.id.banner).setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setNotifyCount(long count){
        msgCountTv.setText(String.format(context.getString(R.string.new_comment_alert), count));
    }

    public void setCommentNotifyVisible(boolean isVisible){
        commentNotify.setVisibility(isVisible?VISIBLE:GONE);
    }

    /**
     * Returns a View visibility constant, not a boolean.
     */
    public int getCommentNotifyVisible(){
        return commentNotify.getVisibility();
    }

    public void setNotifyIcon(String url){
        // Requests a 27 by 27 image and crops it to a circle.
        Glide.with((Activity) context).load(BaseUtils.transformImageUrl(url, 27.0f, 27.0f))
                .placeholder(R.drawable.placeholder_avatar120)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(msgIcon);
    }

    public void setClickListener(OnClickListener clickListener){
        commentNotify.setOnClickListener(clickListener);
    }

    /**
     * Rebuilds both view copies and the dots from the new list. A null list is handled like an
     * empty one. With an empty list the adapter is detached before the list is cleared, so the
     * pager shows no pages while banners is empty.
     */
    public void setBanners(List<ArticleBanner> advs) {
        if (advs == null || advs.isEmpty()) {
            pager.setAdapter(null);
        }
        banners.clear();
        if (advs != null) {
            banners.addAll(advs);
        }

        // The image URL asks for full screen width and 40% of it as height, e.g. 1080 by 432.
        int width = BaseUtils.getScreenInfo((Activity) context).widthPixels;
        int height = (int) (BaseUtils.getScreenInfo((Activity) context).widthPixels * 0.4);
        if (banners.size() > 0) {
            // Builds one independent list of views per copy slot, each with its own Glide load and
            // click listener.
            for (int i = 0; i < imgList.length; i++) {
                List<ImageView> imgs = new ArrayList<>();
                for (final ArticleBanner banner : banners) {
                    ImageView img = new ImageView(context);

                    String url = BaseUtils.transformImageUrl(banner.getBannerimage(), width, height);
                    // A finishing Activity gets no Glide request, leaving the view without an
                    // image.
                    if (!((Activity) context).isFinishing()) {
                        Glide.with((Activity) context).load(url)
                                .placeholder(R.color.default_img)
                                .centerCrop()
                                .into(img);
                    }

                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The banner's click string is parsed as OperateAction JSON and handed
                            // to ProtocolHandleManager.
                            ProtocolHandleManager.handleEvent((SuperActivity) context,
                                    MyGsonUtils.gson.fromJson(banner.getBannerclick(),
                                    OperateAction.class));
                        }
                    });
                    imgs.add(img);
                }
                imgList[i] = imgs;
            }
            // The adapter is set only after both lists are filled, because instantiateItem reads
            // them.
            pager.setAdapter(pagerAdapter);
        }

        currentChooseLayout.removeAllViews();
        dots.clear();
        // Dots appear only for more than one banner, and the first is highlighted to match page 0.
        if (banners.size() > 1) {
            int size = banners.size();
            for (int i = 0; i < size; i++) {
                ImageView iv = new ImageView(context);
                iv.setImageResource(R.drawable.banner_dot);
                dots.add(iv);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils
                        .dip2px(8.0f), DeviceUtils
                        .dip2px(8.0f));
                params.setMargins(DeviceUtils.dip2px(8.0f), 0, 0, 0);
                currentChooseLayout.addView(iv, params);
            }
            dots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    /**
     * Returns early for one banner because dots is then empty and get would throw; otherwise every
     * dot is greyed before the chosen one is highlighted.
     */
    private void setChooseDot(int index) {
        if (banners.size() == 1) {
            return;
        }
        for (ImageView view : dots) {
            view.setImageResource(R.drawable.shape_banner_dot_gray);
        }
        dots.get(index).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
    }

}
