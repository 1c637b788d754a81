/*
 * Shows a swipeable, auto-advancing banner carousel with a title label, page dots and a
 * comment-notice strip. setBanners fills banners, builds two identical sets of ImageViews in
 * imgList and attaches pagerAdapter, which maps an almost endless page range onto those views.
 * onPageSelected then keeps the dots and title in step with the shown banner. startRoll begins a
 * Handler loop that moves one page forward every 5 seconds until stopRoll, and it does nothing
 * until setBanners has supplied at least two banners. The context must be an Activity, and a
 * SuperActivity for banner clicks.
 */
package com.zenvolio.core.view;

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
import com.zenvolio.core.R;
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
 * 可滚动广告页的view
 */
public class AdvPager extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener{
	private Context context;
	private ViewPager pager;
	private boolean isRoll = false;
	private LinearLayout currentChooseLayout;
	private TextView moduleTv;
	private View bannerBg;
	private View commentNotify;
	private TextView msgCountTv;
	private ImageView msgIcon;
	private List<ArticleBanner> banners = new ArrayList<>();
	private List<ImageView> dots = new ArrayList<>();
	/**
	 * Two copies of the banner views, chosen per page by (position / banners.size()) % 2, so the
	 * same banner can sit on two attached pages at once as two distinct views.
	 */
	private List<ImageView>[] imgList = new List[2];

	private Handler handler = new Handler();

	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Uses the same set and slot as instantiateItem: with 3 banners, position 4 gives set
			// 4 / 3 % 2 = 1 and slot 4 % 3 = 1.
			int index = (position / banners.size()) % 2;
			if (banners.size() == 1) {
				container.removeView(imgList[index].get(0));
			} else {
				container.removeView(imgList[index].get(position % banners.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int index = (position / banners.size()) % 2;
			if (banners.size() == 1) {
				// A view can have only one parent, so it is added only when not already attached;
				// with 2 banners, positions 2 and 4 both show banner 0 but take it from sets 1 and
				// 0.
				if (imgList[index].get(0).getParent() == null) {
					container.addView(imgList[index].get(0));
				}
				return imgList[position % 2].get(0);
			} else {
				if (imgList[index].get(position % banners.size()).getParent() == null) {
					container.addView(imgList[index].get(position % banners.size()));
				}
				return imgList[index].get(position % banners.size());
			}
		}

		@Override
		public int getCount() {
			// With more than one banner the count is Integer.MAX_VALUE, which lets the pager keep
			// moving forward through repeated banners; one banner gives a single fixed page.
			return banners.size() == 1 ? 1 : Integer.MAX_VALUE;
		}
	};

	public AdvPager(Context context) {
		this(context, null);
	}

	public AdvPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.info_banner_pager, this);
		moduleTv = (TextView) findViewById(R.id.module_name_tv);
		bannerBg=findViewById(R.id.bannerBg);
		commentNotify = findViewById(R.id.llCommentNofity);
		msgCountTv = (TextView) findViewById(R.id.article_msg_count_tv);
		msgIcon = (ImageView)findViewById(R.id.article_msg_icon);

		pager = (ViewPager) findViewById(R.id.adv_pager);
		// The pager is sized to 40% of the screen width, the same ratio setBanners uses for image
		// URLs; the cast needs an Activity context.
		int h = (int) (BaseUtils.getScreenInfo((Activity) context).widthPixels * 0.4f);
		ViewGroup.LayoutParams params = pager.getLayoutParams();
		params.height = h;
		pager.setLayoutParams(params);
		pager.setOnTouchListener(this);
		pager.addOnPageChangeListener(this);
		currentChooseLayout = (LinearLayout) findViewById(R.id.current_choose_v);
		try {
			// Replaces ViewPager's private scroller through reflection with FixedSpeed so page
			// changes animate in 300 ms; if the field cannot be found or set, the exception is
			// printed and the default scroller stays.
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			FixedSpeed fss = new FixedSpeed(pager.getContext(), new AccelerateInterpolator());
			f.set(pager, fss);
			fss.setDuration(300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startRoll() {
		// The isRoll guard keeps a second call from starting a second posting chain, which would
		// advance pages twice as often.
		if (banners.size() > 1 && !isRoll) {
			isRoll = true;
			roll();
		}
	}

	private void roll() {
		// Advances one page every 5 seconds and reschedules itself. stopRoll removes the pending
		// callback, which ends the chain.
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

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position is a virtual page index, so it is reduced to a banner index: position 7 with 3
		// banners selects banner 1.
		setChooseDot(position % banners.size());
		if(!TextUtils.isEmpty(banners.get(position % banners.size()).getBannername())){
			moduleTv.setText(banners.get(position % banners.size()).getBannername());
			moduleTv.setVisibility(VISIBLE);
			bannerBg.setVisibility(VISIBLE);
		}else{
			moduleTv.setVisibility(GONE);
			bannerBg.setVisibility(GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes touches when there is at most one banner, so it cannot be
		// dragged; otherwise false lets the pager handle the swipe.
		return banners.size() <= 1;
	}

	public void stopRoll(){
		isRoll = false;
		// Passing null removes every pending callback and message on this handler, not only the
		// roll runnable.
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isRoll() {
		return isRoll;
	}

	public void setBannerVisible(boolean isVisible){
		findViewById(R.id.banner).setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setNotifyCount(long count) {
		msgCountTv.setText(String.format(context.getString(R.string.new_comment_alert), count));
	}

	public void setCommentNotifyVisible(boolean isVisible) {
		commentNotify.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public int getCommentNotifyVisible() {
		return commentNotify.getVisibility();
	}

	public void setNotifyIcon(String url) {
		Glide.with((Activity) context)
				.load(BaseUtils.transformImageUrl(url, 27, 27))
				.placeholder(R.drawable.placeholder_avatar120)
				.bitmapTransform(new CircleCropTransformation(context))
				.into(msgIcon);
	}

	public void setClickListener(OnClickListener clickListener) {
		commentNotify.setOnClickListener(clickListener);
	}

	/**
	 * Rebuilds both view sets and the dots. Null is treated as an empty list; an empty list detaches
	 * the adapter.
	 */
	public void setBanners(List<ArticleBanner> advs){
		if (advs == null || advs.isEmpty()) {
			pager.setAdapter(null);
		}
		banners.clear();
		if (advs != null) {
			banners.addAll(advs);
		}
		final int width = BaseUtils.getScreenInfo((Activity)context).widthPixels;
		final int height = (int)(BaseUtils.getScreenInfo((Activity)context).widthPixels*0.4);
		if(banners.size() > 0){
			// Each of the two sets gets its own ImageView per banner, in the same order as
			// banners, so slot i in either set shows banners.get(i).
			for(int i = 0; i < imgList.length; i++){
				List<ImageView> imgs = new ArrayList<>();
				for (final ArticleBanner banner : banners) {
					ImageView img = new ImageView(context);
					String url = BaseUtils.transformImageUrl(banner.getBannerimage(),width,height);
					if (!((Activity)context).isFinishing()) {
						Glide.with((Activity)context)
								.load(url)
								.placeholder(R.color.default_img)
								.centerCrop()
								.into(img);
					}
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Parses the banner's bannerclick JSON into an OperateAction and hands
							// it to ProtocolHandleManager with the context cast to SuperActivity.
							ProtocolHandleManager.handleEvent((SuperActivity) context, MyGsonUtils.gson.fromJson(banner.getBannerclick(), OperateAction.class));
						}
					});
					imgs.add(img);
				}
				imgList[i] = imgs;
			}
			pager.setAdapter(pagerAdapter);
			// Sets the title for the page the pager currently shows, mirroring what onPageSelected
			// does on later page changes.
			if(pager.getCurrentItem() >= 0){
				if(!TextUtils.isEmpty(banners.get(pager.getCurrentItem()).getBannername())){
					moduleTv.setText(banners.get(pager.getCurrentItem()).getBannername());
					moduleTv.setVisibility(VISIBLE);
					bannerBg.setVisibility(VISIBLE);
				}else{
					bannerBg.setVisibility(GONE);
					moduleTv.setVisibility(GONE);
				}
			}
		}
		currentChooseLayout.removeAllViews();
		dots.clear();
		// Dots are built only for two or more banners, each 8 dp square with a 4 dp left margin,
		// and the first starts highlighted.
		if(banners.size() > 1) {
			int size = banners.size();
			for(int i = 0; i < size; i++){
				ImageView iv = new ImageView(context);
				iv.setImageResource(R.drawable.banner_dot);
				dots.add(iv);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dip2px(8), DeviceUtils.dip2px(8));
				params.setMargins(DeviceUtils.dip2px(4), 0, 0, 0);
				currentChooseLayout.addView(iv, params);
			}
			dots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
		}
	}

	private void setChooseDot(int index) {
		// Every dot is reset to gray and only the dot at index gets the highlight shape; a single
		// banner has no dots, so it is skipped.
		if(banners.size() != 1){
			for(ImageView dot : dots){
				dot.setImageResource(R.drawable.shape_banner_dot_gray);
			}
			dots.get(index).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
		}
	}

	/**
	 * FixedSpeedScroller
	 */
	public class FixedSpeed extends Scroller {

		/**
		 * Used by both startScroll overloads in place of the passed duration, so every page scroll
		 * takes the same time; 1500 ms until setDuration, which initView sets to 300.
		 */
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
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, duration);
		}

		public void setDuration(int time) {
			duration = time;
		}
	}

}
