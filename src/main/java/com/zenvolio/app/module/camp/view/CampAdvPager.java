/*
 * Shows a looping banner carousel above a comment-notification strip, advancing one page every
 * five seconds. setBanners fills banners, builds two parallel ImageView lists and the dot
 * indicators, then installs pagerAdapter. The adapter maps an effectively endless page range onto
 * those lists, and onPageSelected reduces the page position back to a banner index for the dots.
 * startRoll and stopRoll share the isRoll flag and the handler, so rolling starts only once more
 * than one banner has been set. A replacement Scroller makes every page change take a fixed time.
 */
package com.zenvolio.app.module.camp.view;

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

/**
 * The host context must be an Activity, and a SuperActivity for banner clicks, because it is cast
 * to those types in initView, setBanners, setNotifyIcon and the click handler.
 */
public class CampAdvPager extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private LinearLayout currentChooseLayout;
    private boolean isRoll=false;
    private ViewPager pager;
    private Context context;
    private List<ArticleBanner> banners = new ArrayList<>();
    private List<ImageView> dots = new ArrayList<>();
    /**
     * Two copies of the banner views, so the adapter can give neighbouring laps of the loop
     * separate ImageView instances.
     */
    private List<ImageView>[] imgList = new List[2];
    private Handler handler = new Handler();
    private TextView msgCountTv;
    private View commentNotify;
    private ImageView msgIcon;

    public CampAdvPager(Context context) {
        this(context,null,0);
    }

    public CampAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.bnb_list_banner_pager, this);
        commentNotify = findViewById(R.id.llCommentNofity);
        msgCountTv = (TextView) findViewById(R.id.article_msg_count_tv);
        msgIcon = (ImageView) findViewById(R.id.article_msg_icon);
        pager=(ViewPager) findViewById(R.id.adv_pager);
        // Pager height is 60% of screen width, e.g. 648 px on a 1080 px wide screen.
        int height = (int) (BaseUtils.getScreenInfo((Activity) context).widthPixels*0.6f);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height=height;
        pager.setLayoutParams(params);
        pager.setOnTouchListener(this);
        pager.addOnPageChangeListener(this);
        currentChooseLayout = (LinearLayout) findViewById(R.id.current_choose_v);
        // Swaps ViewPager's private mScroller for a FixedSpeed via reflection so every page change
        // animates in 300 ms; if the field cannot be set, the default scroller stays and the error
        // is only printed.
        try {
            Field mField = ViewPager.class.getDeclaredField ("mScroller");
            mField.setAccessible(true);
            FixedSpeed  fss = new FixedSpeed (pager.getContext(),new AccelerateInterpolator());
            mField.set(pager, fss);
            fss.setDuration(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRoll(){
        // Needs more than one banner, and the isRoll check keeps a second call from starting a
        // second chain of posts.
        if (banners.size() > 1&&!isRoll) {
            isRoll = true;
            roll();
        }
    }

    private void roll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isRoll){
                    // Always advances by one; with the unbounded page count the position keeps
                    // growing rather than wrapping back to 0.
                    pager.setCurrentItem(pager.getCurrentItem()+1);
                    // Reposts itself every 5 s until stopRoll clears the flag and removes the
                    // callback already posted.
                    roll();
                }
            }
        }, 5000);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reduces the virtual position to a banner index, e.g. position 7 with 3 banners selects
        // dot 1.
        setChooseDot(position % banners.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so swiping is disabled when there are zero or one
        // banners.
        return banners.size()<=1;
    }

    public void stopRoll() {
        isRoll=false;
        // Passing null removes every pending runnable on this handler, so the next scheduled roll
        // never runs.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isRoll() {
        return isRoll;
    }

    public void setBannerVisible(boolean isVisible) {
        findViewById(R.id.banner).setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setNotifyCount(long count){
        // The count is inserted into the format string from the new_comment_alert resource.
        msgCountTv.setText(String.format(context.getString(R.string.new_comment_alert), count));
    }

    public void setCommentNotifyVisible(boolean isVisible){
        commentNotify.setVisibility(isVisible?VISIBLE:GONE);
    }

    public int getCommentNotifyVisible(){
        return commentNotify.getVisibility();
    }

    public void setNotifyIcon(String url){
        // Requests a 27×27 version of the image and crops it to a circle.
        Glide.with((Activity) context).load(BaseUtils.transformImageUrl(url, 27f, 27f))
                .placeholder(R.drawable.placeholder_avatar120)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(msgIcon);
    }

    public void setClickListener(OnClickListener clickListener){
        commentNotify.setOnClickListener(clickListener);
    }

    /**
     * Replaces the banner list and rebuilds both view lists and the dots; a null or empty list
     * stops rolling and does not replace the current adapter.
     */
    public void setBanners(List<ArticleBanner> advs) {
        banners.clear();
        if(advs!=null) {
            banners.addAll(advs);
        }
        if (banners.isEmpty()) {
            stopRoll();
        }

        int width = BaseUtils.getScreenInfo((Activity) context).widthPixels;
        // Images are requested at full screen width by 40% of it, e.g. 1080×432, and centerCrop
        // scales them to fill the pager.
        int height = (int) (BaseUtils.getScreenInfo((Activity) context).widthPixels*0.4);
        if(banners.size()>0) {
            for (int i = 0;i<imgList.length;i++) {
                List<ImageView> imgs = new ArrayList<>();
                for (final ArticleBanner banner : banners) {
                    final ImageView img = new ImageView(context);
                    String url = BaseUtils.transformImageUrl(banner.getBannerimage(), width, height);
                    // When the activity is finishing no image is loaded, but the view is still
                    // created and given its click listener.
                    if (!((Activity) context).isFinishing()) {
                        Glide.with((Activity) context).load(url)
                                .placeholder(R.color.default_img)
                                .centerCrop()
                                .into(img);
                    }
                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The banner's click payload is JSON parsed into an OperateAction and
                            // dispatched; the final banner captured per view ties each image to
                            // its own entry.
                            ProtocolHandleManager.handleEvent((SuperActivity) context,
                                    MyGsonUtils.gson.fromJson(banner.getBannerclick(), OperateAction.class));
                        }
                    });
                    imgs.add(img);
                }
                imgList[i] = imgs;
            }
            // Set on every non-empty update so the pager builds its pages from the new lists.
            pager.setAdapter(pagerAdapter);
        }

        currentChooseLayout.removeAllViews();
        dots.clear();
        // Dots exist only for more than one banner, each an 8 dp square with an 8 dp left gap; the
        // first starts highlighted to match page 0.
        if(banners.size()>1) {
            int size = banners.size();
            for (int i = 0; i < size; i++) {
                ImageView iv = new ImageView(context);
                iv.setImageResource(R.drawable.banner_dot);
                dots.add(iv);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dip2px(8f), DeviceUtils.dip2px(8f));
                params.setMargins(DeviceUtils.dip2px(8f),0,0,0);
                currentChooseLayout.addView(iv,params);
            }
            dots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    private void setChooseDot(int index) {
        // Resets every dot to gray, then highlights the selected one.
        if(banners.size()!=1) {
            for (ImageView view : dots) {
                view.setImageResource(R.drawable.shape_banner_dot_gray);
            }
            dots.get(index).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view copy alternates every full lap: with 3 banners, positions 0–2 use
            // imgList[0], 3–5 use imgList[1] and 6–8 imgList[0] again, so at a lap boundary pages
            // 2 and 3 are distinct instances.
            int index = (position/banners.size())%2;
            if(banners.size()==1){
                // The parent check avoids adding a view that is still attached to the container.
                if (imgList[index].get(0).getParent() == null) {
                    container.addView(imgList[index].get(0));
                }
                return imgList[position%2].get(0);
            }else{
                if (imgList[index].get(position%banners.size()).getParent() == null) {
                    container.addView(imgList[index].get(position%banners.size()));
                }
                return imgList[index].get(position%banners.size());
            }
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the carousel effectively endless; a single banner gets
            // exactly one page.
            return banners.size()==1?1:Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same position mapping as instantiateItem, so the view removed is the one
            // that position added.
            int index = (position/banners.size())%2;
            if(banners.size()==1) {
                container.removeView(imgList[index].get(0));
            }else{
                container.removeView(imgList[index].get(position%banners.size()));
            }
        }
    };

    /**
     * Scroller that ignores the duration ViewPager asks for and uses its own, 1500 ms unless
     * setDuration changes it.
     */
    public class FixedSpeed extends Scroller{
        private int duration = 1500;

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
            // The four-argument variant is forced to the same fixed duration.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public void setDuration(int time){
            duration  = time;
        }

    }
}
