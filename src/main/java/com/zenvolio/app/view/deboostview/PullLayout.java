/*
 * A ScrollView whose scroll offset drives a collapsible header. After the first layout it measures
 * range, sets rlTop to that height and scrolls to range; scroll 0 is the open state and range the
 * closed one. Offsets in [0, range] reached during a touch or an animation go to animateScroll,
 * which fades and slides the six tags, tweens the avatar border and resizes the ArcLayout cutout.
 * Other offsets in that span snap back to range. Touch handling adds a small rubber-band pull at
 * the top, tap detection and a toggle. open, close and reset animate the public setT through one
 * shared ObjectAnimator, and isTouchOrRunning records whether a finger or an animator is active.
 */
package com.zenvolio.app.view.deboostview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.animation.ViewHelper;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉控件
 * 
 */
public class PullLayout extends ScrollView {
	private ArcLayout userInfoPanel;
	private CircleImageView imageView;
	private RelativeLayout llContent;
	private List<TextView> tagViews;
	private View rlTop;

	/**
	 * Scroll offset of the closed state: the root height minus the panel's height and top margin,
	 * set once in the first layout pass.
	 */
	private int range;
	private int mTouchSlop;
	private float startX;
	private float startY;
	private boolean isActionCancel;
	private boolean isTouchOrRunning;

	/**
	 * lastY is the reference Y for the pull distance, and detalY is the finger's travel since then
	 * while at scroll 0; the UP handling uses detalY to choose between a tap, reset and toggle.
	 */
	private float lastY = -1;
	private float detalY = -1;
	/**
	 * Starts at -1 so that the first setContentMargin call always writes the layout params.
	 */
	private int currrentMargin = -1;
	private int rootHeight;

	/**
	 * Screen point the tags slide toward as the header closes; each tagLocation stays null until
	 * that tag's first layout, and animateTag skips translation while it is null.
	 */
	private int[] endLocation;
	private int[] tagLocation1;
	private int[] tagLocation2;
	private int[] tagLocation3;
	private int[] tagLocation4;
	private int[] tagLocation5;
	private int[] tagLocation6;

	/**
	 * Set only when open or close finish; while it is still null, isOpen is false, so the first
	 * toggle opens.
	 */
	private Status status;
	/**
	 * Shared by open, close and reset; each of them does nothing while it is running, and
	 * onTouchEvent cancels the gesture.
	 */
	private ObjectAnimator oa;
	private Context context;

	/**
	 * 卡片和背景之间的间隔
	 */
	private int margin;

	/**
	 * 当前角色标记
	 */
	private long roleId;

	public enum Status {
		Open, Close
	}

	public PullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Kept so the layout listener can cast it to SuperActivity, which requires that the view
		// live in such an activity.
		this.context = context;
	}

	private OnSingleClickListner onSingleClickListner;

	public void setOnSingleClickListner(OnSingleClickListner onSingleClickListner) {
		this.onSingleClickListner = onSingleClickListner;
	}

	public interface OnSingleClickListner {
		public void singleClick();
	}

	public PullLayout(Context context) {
		this(context, null);
	}

	public PullLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.setVerticalScrollBarEnabled(false);
		rlTop = this.findViewById(R.id.rl_top);
		llContent = (RelativeLayout)this.findViewById(R.id.ll_content);
		userInfoPanel = (ArcLayout)findViewById(R.id.userInfoPanel);
		imageView = (CircleImageView)findViewById(R.id.avatar);
		imageView.setBorderColor(0x55ffffff);

		initTagView();

		rlTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				rlTop.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// Order matters here: rootHeight feeds range; margin must be read before
				// setContentMargin(0) overwrites it; and the scroll to range needs range to be
				// set.
				rootHeight = getHeight() - getPaddingBottom() - getPaddingTop();
				UserRole userRole = AppApplication.getCurrentUserRole(((SuperActivity)context)
						.getBindIid());
				// The bottom bar height is subtracted only for a role with a non-zero id, and only
				// when the host is IndexActivity or roleId differs from that role, so setRoleId
				// must run before this first layout.
				if(userRole!=null&&userRole.getId()!=0 && (context instanceof IndexActivity || roleId != userRole.getId())){
					rootHeight = rootHeight - getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.main_bottom_bar_height);
				}
				range = initRootViewLoaction(rootHeight);

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llContent.getLayoutParams();
				margin = params.leftMargin;

				setContentMargin(0);

				PullLayout.this.scrollTo(0, range);

				rlTop.getLayoutParams().height = range;
			}
		});

	}

	private void initTagView() {
		int width = DeviceUtils.getScreenWidth();
		int height = getResources().getDimensionPixelOffset(R.dimen.content_view_margin_top);
		height += DeviceUtils.dip2px(25);
		endLocation = new int[2];
		// Horizontally 25dp left of screen centre; vertically the content top margin plus 25dp.
		endLocation[0] = width / 2 - DeviceUtils.dip2px(25);
		endLocation[1] = height;

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

		tagViews = new ArrayList<TextView>();
		tagViews.add((TextView)this.findViewById(R.id.tag1));
		tagViews.add((TextView)this.findViewById(R.id.tag2));
		tagViews.add((TextView)this.findViewById(R.id.tag3));
		tagViews.add((TextView)this.findViewById(R.id.tag4));
		tagViews.add((TextView)this.findViewById(R.id.tag5));
		tagViews.add((TextView)this.findViewById(R.id.tag6));

		// 为了精确获得textlview在屏幕中的位置
		tagViews.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tagViews.get(0).getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] location = new int[2];
				tagLocation1 = location;
				tagViews.get(0).getLocationOnScreen(tagLocation1);
			}
		});

		tagViews.get(1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tagViews.get(1).getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] location = new int[2];
				tagLocation2 = location;
				tagViews.get(1).getLocationOnScreen(tagLocation2);
			}
		});

		tagViews.get(2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tagViews.get(2).getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] location = new int[2];
				tagLocation3 = location;
				tagViews.get(2).getLocationOnScreen(tagLocation3);
			}
		});

		tagViews.get(3).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tagViews.get(3).getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] location = new int[2];
				tagLocation4 = location;
				tagViews.get(3).getLocationOnScreen(tagLocation4);
			}
		});

		tagViews.get(4).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tagViews.get(4).getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] location = new int[2];
				tagLocation5 = location;
				tagViews.get(4).getLocationOnScreen(tagLocation5);
			}
		});

		tagViews.get(5).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tagViews.get(5).getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] location = new int[2];
				tagLocation6 = location;
				tagViews.get(5).getLocationOnScreen(tagLocation6);
			}
		});

	}

	public void setTags(String[] contents) {
		for (int i = 0; i < tagViews.size(); i++) {
			// Hides every tag first, so tags left over from an earlier call do not stay visible.
			tagViews.get(i).setVisibility(View.GONE);
		}
		if (contents != null && contents.length > 0) {
			// contents[i] goes to the tag at indexs[i], so only as many tags as returned indexes
			// are shown.
			int[] indexs = TagsUtils.getRandomIndex(contents.length, tagViews.size());
			if (indexs != null) {
				for (int i = 0; i < indexs.length; i++) {
					tagViews.get(indexs[i]).setVisibility(View.VISIBLE);
					tagViews.get(indexs[i]).setText(contents[i]);
				}
			}
		}
	}

	private int initRootViewLoaction(int rootHeight) {
		//userInfoPanel的位置属性参数
		int top = userInfoPanel.getHeight();
		// range = rootHeight - (panel height + topMargin); for example, 1500 - (500 + 100) = 900.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)userInfoPanel.getLayoutParams();
		top += params.topMargin;

		return rootHeight - top;
	}

	/**
	 * 设置content的外边距, 主要用于实现两边有间隙 的效果。 0表达 占满整个屏幕
	 */
	private void setContentMargin(int m) {
		// Skips the layout request when the margin is unchanged, because animateTag calls this on
		// every scroll frame.
		if(currrentMargin != m ) {
			currrentMargin = m;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llContent.getLayoutParams();
			params.leftMargin = m;
			params.rightMargin = m;
			llContent.setLayoutParams(params);
			llContent.requestLayout();
		}
	}

	/**
	 * Interpolates each ARGB channel on its own. For example, at fraction 0.5 from 0x55ffffff to
	 * 0, alpha is 85 + (int)(-42.5) = 43 and each colour is 255 - 127 = 128, giving 0x2B808080.
	 */
	private Integer evaluate(float fraction, Object startValue, Integer endValue) {
		int startInt = (Integer) startValue;
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		return ((startA + (int)(fraction * (endA - startA))) << 24)
				| ((startR + (int)(fraction * (endR - startR))) << 16)
				| ((startG + (int)(fraction * (endG - startG))) << 8)
				| (startB + (int)(fraction * (endB - startB)));
	}

	/**
	 * A DOWN starts a new gesture: it clears any cancel, marks a touch as active and sets lastY
	 * before the ScrollView may take the stream.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isActionCancel = false;
			isTouchOrRunning = true;
			lastY = ev.getY();
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch while an animator runs is turned into UP, and isActionCancel makes the rest of
		// the gesture return false until the next DOWN.
		if (oa != null && oa.isRunning()) {
			ev.setAction(MotionEvent.ACTION_UP);
			isActionCancel = true;
		}

		if(isActionCancel && ev.getAction()!= MotionEvent.ACTION_DOWN) {
			return false;
		}
		// A second pointer while the header is partly open ends the gesture the same way.
		if (ev.getActionIndex() != 0 && getScrollY() < range) {
			ev.setAction(MotionEvent.ACTION_UP);
			isActionCancel = true;
		}

		boolean ret = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			isTouchOrRunning = false;

			if (getScrollY() < range) {
				if (getScrollY() == 0) {
					// At scroll 0, when there was no downward pull or it reached the touch slop,
					// the gesture counts as a click if it moved under 10px on both axes from DOWN;
					// the ScrollView does not see this UP.
					if (detalY <= 0 || detalY >= mTouchSlop) {
						// 在这里检测点击事件
						if (onSingleClickListner != null) {
							float x = ev.getX();
							float y = ev.getY();
							if (Math.abs(x - startX) < 10 && Math.abs(y - startY) < 10) {
								onSingleClickListner.singleClick();
							}
						}
						return false;
					}
				}

				// After a small pull the header springs back; otherwise the UP toggles between
				// open and closed.
				if (detalY != 0) {
					reset();
				} else {
					toggle();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			isTouchOrRunning = true;

			// 如果不在顶部， 就把detaly置位0
			if (getScrollY() != 0) {
				detalY = 0;
				lastY = ev.getY();
			} else {
				detalY = ev.getY() - lastY;

				// A downward move shorter than the touch slop is damped by five and handled here
				// without the ScrollView. For example, with detalY 23.7, (int)-23.7 is -23 and -23
				// / 5 gives setT(-4).
				if (detalY > 0 && detalY < mTouchSlop) {
					setT((int)-detalY / 5);
					ret = true;
					break;
				}
			}

			break;
		default:
			break;
		}

		if(!ret) {
			ret = super.onTouchEvent(ev);
		}

		return ret;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Beyond range the content scrolls normally with no header effects; within range an offset
		// may only stand during a touch or an animation, and any other offset snaps back to range.
		if( t> range) {
			//ignore
		} else {
			if (isTouchOrRunning || t == range) {
				animateScroll(t);
			} else {
				scrollTo(0, range);
			}
		}
	}

	/**
	 * Public under this name because the animators in open, close and reset target the property
	 * "t" and set it through this method; a negative t also enlarges the header.
	 */
	public void setT(int t) {
		scrollTo(0, t);

		if (t < 0) {// 根布局变大
			animatePull(t);
		}
	}

	/**
	 * 给tag设置相关动画
	 */
	private void animateTag(float percent) {
		// Under 0.003 the content spans the full width; otherwise it takes the side margin from
		// layout.
		if(percent < 0.003 ) {
			setContentMargin(0);
		} else {
			setContentMargin(margin);
		}

		// Alpha runs from 1 to 0 and each tag moves the matching fraction of the way to
		// endLocation; a negative fraction from a pull gives alpha above 1 and moves the tags the
		// other way.
		ViewHelper.setAlpha(tagViews.get(0), 1 - percent);
		if (tagLocation1 != null) {
			ViewHelper.setTranslationX(tagViews.get(0), (endLocation[0] - tagLocation1[0]) * percent);
			ViewHelper.setTranslationY(tagViews.get(0), (endLocation[1] - tagLocation1[1]) * percent);
		}

		ViewHelper.setAlpha(tagViews.get(1), 1 - percent);
		if (tagLocation2 != null) {
			ViewHelper.setTranslationX(tagViews.get(1), (endLocation[0] - tagLocation2[0]) * percent);
			ViewHelper.setTranslationY(tagViews.get(1), (endLocation[1] - tagLocation2[1]) * percent);
		}

		ViewHelper.setAlpha(tagViews.get(2), 1 - percent);
		if (tagLocation3 != null) {
			ViewHelper.setTranslationX(tagViews.get(2), (endLocation[0] - tagLocation3[0]) * percent);
			ViewHelper.setTranslationY(tagViews.get(2), (endLocation[1] - tagLocation3[1]) * percent);
		}

		ViewHelper.setAlpha(tagViews.get(3), 1 - percent);
		if (tagLocation4 != null) {
			ViewHelper.setTranslationX(tagViews.get(3), (endLocation[0] - tagLocation4[0]) * percent);
			ViewHelper.setTranslationY(tagViews.get(3), (endLocation[1] - tagLocation4[1]) * percent);
		}

		ViewHelper.setAlpha(tagViews.get(4), 1 - percent);
		if (tagLocation5 != null) {
			ViewHelper.setTranslationX(tagViews.get(4), (endLocation[0] - tagLocation5[0]) * percent);
			ViewHelper.setTranslationY(tagViews.get(4), (endLocation[1] - tagLocation5[1]) * percent);
		}

		ViewHelper.setAlpha(tagViews.get(5), 1 - percent);
		if (tagLocation6 != null) {
			ViewHelper.setTranslationX(tagViews.get(5), (endLocation[0] - tagLocation6[0]) * percent);
			ViewHelper.setTranslationY(tagViews.get(5), (endLocation[1] - tagLocation6[1]) * percent);
		}

		// 调整头像边框颜色值为透明
		if( percent <= 1 && percent >= 0) {
			imageView.setBorderColor(evaluate(percent, 0x55ffffff, 0x00000000));
		}
	}

	private void animateScroll(int t) {

		// For example, with range 900 an offset of 450 gives 0.5. rlTop is moved down by t, the
		// same amount the content is scrolled.
		float percent = (float)t / range;
		// 调整根布局上推
		ViewHelper.setTranslationY(rlTop, t);
		animateTag(percent);

		// 调整弧形背景
		userInfoPanel.setRadius(percent);
	}

	private void animatePull(int t) {
		// 调整根布局变大
		rlTop.getLayoutParams().height = range - t;
		rlTop.requestLayout();
		float percent = (float)t / range;

		animateTag(percent);
	}

	public void toggle() {
		if (isOpen()) {
			close();
		} else {
			open();
		}
	}

	public boolean isOpen() {
		return status == Status.Open ? true : false;
	}

    /**
     * 回弹效果
     */
	private void reset() {
		if (oa != null && oa.isRunning()) {
			return;
		}
		// Springs t from the damped pull offset back to 0 over 150ms. With no listener it leaves
		// status and isTouchOrRunning unchanged.
		oa = ObjectAnimator.ofInt(this, "t", (int)-detalY / 5, 0);
		oa.setDuration(150);
		oa.start();
	}

	public void close() {
		if (oa != null && oa.isRunning()) {
			return;
		}
		// Decelerates from the current offset to range over 250ms and marks the state Close when
		// it ends.
		oa = ObjectAnimator.ofInt(this, "t", getScrollY(), range);
		oa.setInterpolator(new DecelerateInterpolator());
		oa.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				isTouchOrRunning = true;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				isTouchOrRunning = false;
				status = Status.Close;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		oa.setDuration(250);
		oa.start();
	}

	public void open() {
		if (oa != null && oa.isRunning()) {
			return;
		}
		// Goes past the top before settling at 0 over 400ms; for example, from 440 it runs 440,
		// -200, 0.
		oa = ObjectAnimator.ofInt(this, "t", getScrollY(), (int)(-getScrollY() / 2.2f), 0);
		oa.setInterpolator(new DecelerateInterpolator());
		oa.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				isTouchOrRunning = true;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				isTouchOrRunning = false;
				status = Status.Open;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		oa.setDuration(400);
		oa.start();
	}

	public long getRoleId() {
		return roleId;
	}

	public void setRoleId(long roleId) {
		this.roleId = roleId;
	}
}
