/*
 * Moves a drawable across the activity's root view from a start position to an end position as a
 * 750 ms animation. Each call adds a new ImageView at the start point. When the animation ends, a
 * Handler message removes that view. isClean is true between an animation ending and its view
 * being removed; a doAnimation call in that window first removes the last added view itself.
 * Because the Handler is created inside the end callback, it is bound to the looper of the thread
 * that delivers animation events.
 */
package com.zenvolio.core.util.animation;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.DeviceUtils;

public class ParabolaAnimationUtils {

	private AppBarActivity activity;

	private Handler animationHandler;
	private ImageView imageView;
	private int number = 0;

	private boolean isClean = false;

	public ParabolaAnimationUtils(AppBarActivity activity){
		this.activity = activity;
	}

	/**
	 * 外   部   调  用  淡   入   淡    出  转  移  动  画
	 *
	 * @param drawable  淡入淡出动画显示的Drawable
	 *
	 * @param startLocation   起始动画XY坐标
	 *
	 * @param endLocation     结束动画XY坐标，为空时移动到标题栏左侧按钮位置
	 * @param size            动画视图的大小，单位为px，为0时使用48dp
	 */
	public void doAnimation(final Drawable drawable, final int[] startLocation,
							int[] endLocation, final int size) {
		if (endLocation == null) {
			// {50, 50} is kept only when neither the left icon nor the left text view of the app
			// bar is visible.
			endLocation = new int[] { 50, 50 };
			if (activity.getAppBarLeftIconView()!=null &&
					activity.getAppBarLeftIconView().getVisibility() == View.VISIBLE) {
				activity.getAppBarLeftIconView().getLocationInWindow(endLocation);
				// The target is the icon's horizontal center at its top edge; getLocationInWindow
				// fills the array with the icon's top-left corner.
				endLocation[0] += (activity.getAppBarLeftIconView().getMeasuredWidth()/2);
				endLocation[1] = endLocation[1] ;
			} else if (activity.getAppBarLeftTextView() != null &&
					activity.getAppBarLeftTextView().getVisibility() == View.VISIBLE) {
				activity.getAppBarLeftTextView().getLocationInWindow(endLocation);
				// For the text view, x is moved left of its top-left corner by the text's full
				// measured width.
				endLocation[0] -= activity.getAppBarLeftTextView().getMeasuredWidth();
				endLocation[1] = endLocation[1] ;
			}
		}
		doAnimation(drawable, startLocation, endLocation, null, size);
	}

	/**
	 ** 外   部   调   用  淡   入   淡  出  转   移   动  画
	 * @param drawable  淡入淡出动画显示的Drawable
	 *
	 * @param startLocation   起始动画XY坐标
	 *
	 * @param endLocation     结束动画XY坐标
	 *
	 *  @param listener       动画结束时的监听
	 *
	 *  @param size        动画视图的大小，单位为px，为0时使用48dp
	 */
	public void doAnimation(final Drawable drawable, final int[] startLocation,
									 int[] endLocation, final AnimationListener listener,
									 final int size) {
		// Without a pending cleanup the new animation just starts. Otherwise the previous view is
		// removed first, and the finally block leaves isClean true whether or not setAnimation
		// threw.
		if (!isClean) {
			setAnimation(drawable, startLocation, endLocation, listener, size);
		}
		else
		{
			try {
				if(imageView!=null)
					activity.getRootView().removeView(imageView);

				isClean = false;
				setAnimation(drawable, startLocation, endLocation, listener, size);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				isClean  = true;
			}
		}
	}

	/**
	 * 设   置      淡    入     淡     出     转   移    动   画
	 * @param drawable  淡入淡出动画显示的Drawable
	 * @param startLocation   起始动画XY坐标
	 * @param endLocation     结束动画XY坐标
	 * @param listener         动画结束时的监听
	 * @param size             动画视图的大小，单位为px，为0时使用48dp
	 */
	private void setAnimation(Drawable drawable, int[] startLocation,
								   int[] endLocation, final AnimationListener listener,
								   int size) {
		// The field always holds the latest view. animView captures this one, so the end callback
		// removes its own view even if a later call has replaced the field.
		imageView = new ImageView(activity);
		imageView.setImageDrawable(drawable);
		final ImageView animView = imageView;

		// 动画起点坐标和终点坐标之间的距离差
		int offX = endLocation[0] - startLocation[0];
		// The deltas are relative to where the view is laid out, which is the start point; start
		// (100, 800) and end (40, 60) give offX -60 and offY -740.
		int offY = endLocation[1] - startLocation[1];

		// 设置移动位置的动画
		Animation tranAnimationX = new TranslateAnimation(0, offX, 0, 0);
		tranAnimationX.setInterpolator(new LinearInterpolator());
		Animation tranAnimationY = new TranslateAnimation(0, 0, 0, offY);
		tranAnimationY.setInterpolator(new AccelerateInterpolator(9.8f));

		AnimationSet set = new AnimationSet(true);
		// Fill-after keeps the view drawn at its end transform until the Handler removes it.
		set.setFillAfter(true);
		// With a listener, the view also shrinks to 20% around its center and fades out. Without
		// one, it only moves and stays fully visible until it is removed.
		if (listener != null) {
			Animation alphaAnimation = new AlphaAnimation(1, 0);
			Animation scaleAnimation = new ScaleAnimation(1, 0.2f, 1,
					0.2f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			set.addAnimation(scaleAnimation);
			set.addAnimation(alphaAnimation);
		}
		set.addAnimation(tranAnimationX);
		set.addAnimation(tranAnimationY);
		// Setting the duration on the set makes every child run the same 750 ms.
		set.setDuration(750);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted as message 0 carrying animView, so it runs after this callback
				// returns rather than inside it.
				if (number == 0) {
					isClean = true;
					if (animationHandler == null) {
						animationHandler = new AnimationHandler();
					}
					animationHandler.sendMessage(animationHandler.obtainMessage(0, animView));
				}
				// The listener is called after removal is posted, so the view may still be
				// attached when the listener runs.
				if (listener != null)
					listener.onAnimationEnd();
			}
		});

		View view = addViewToAnimLayout(activity.getRootView(), imageView, startLocation, size);
		view.startAnimation(set);
	}

	private View addViewToAnimLayout(final ViewGroup vg, final View view,
									 int[] location, int size) {
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		// A size of 0 becomes 48dp converted to pixels. The view is a square whose margins are the
		// start coordinates inside the root view, and the 5px padding on each side shrinks the
		// drawable area.
		if (size == 0) {
			size = DeviceUtils.dip2px(48);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5,5,5,5);
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * 动   画  结  束   监  听  器
	 *
	 */
	public interface AnimationListener {
		void onAnimationEnd();
	}

	// 动画结束后移除动画视图
	private class AnimationHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					try {
						// Falls back to the current imageView field when the message carries no
						// View.
						View target = msg.obj instanceof View ? (View) msg.obj : imageView;
						if(target!=null)
							activity.getRootView().removeView(target);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// Resetting isClean here lets the next doAnimation start without removing a
					// view first.
					isClean = false;
					break;
			}
		}
	}

}
