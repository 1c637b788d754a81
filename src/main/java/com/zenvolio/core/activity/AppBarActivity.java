/*
 * Adds a top app bar to SuperActivity. onCreate looks up the bar's views once, and public setters
 * then drive them while keeping shared slots consistent: showing an icon on one side hides that
 * side's text, and showing text hides the icons. Clicks, long clicks and touches from the bar
 * views all come back to this activity's onClick, onLongClick and onTouch, which dispatch by view
 * id to overridable hooks. The content layout depends on the inherited shouldStatusBarTransparent
 * flag: either a fixed top margin keeps content below the bar, or the bar overlays content and
 * adjustAppBarBehindStatusBar can push it under the status bar. Every view field is null until
 * onCreate runs, so most setters must only be called after super.onCreate.
 */
package com.zenvolio.core.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.index.IndexManager;

/**
 * 带顶部导航栏的基类Activity
 *
 */
public class AppBarActivity extends SuperActivity {

	/**
	 * Root of the bar (R.id.topView); it is itself a click target, dispatched to onAppBarClick.
	 */
	private View appBar;
	private ImageView leftIv, rightIv, delEdit, titleIv, rightIconRightTopDot, rightIv2, rightIv3;
	private ImageView centerView;
	private TextView titleTv, rightTv, leftTv,closeTv;
	private AutoCompleteTextView centerSearchEt;
	/**
	 * Hold the drawable ids last passed to setAppBarLeftIcon and the right icon setters.
	 */
	private int leftResId, rightResId, rightResId2, rightResId3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inherited contentView, shouldStatusBarTransparent and bindIid are read only after
		// the superclass has created the activity.
		super.onCreate(savedInstanceState);

		// With a transparent status bar the bar overlays the content and fitsSystemWindows is
		// turned off. Otherwise the content gets a top margin of content_view_margin_top so it
		// starts below the bar; the cast requires contentView to sit in a FrameLayout.
		if (shouldStatusBarTransparent) {
			setFitsSystemWindows(false);
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)contentView.getLayoutParams();
			params.topMargin = (int) (getResources().getDimension(R.dimen.content_view_margin_top));
			contentView.setLayoutParams(params);
		}

		appBar = findViewById(R.id.topView);
		appBar.setVisibility(View.VISIBLE);

		leftIv = (ImageView)appBar.findViewById(R.id.leftIcon);
		rightIv = (ImageView)appBar.findViewById(R.id.rightIcon);
		delEdit = (ImageView)appBar.findViewById(R.id.delEdit);
		titleIv = (ImageView)appBar.findViewById(R.id.titleIv);
		rightIconRightTopDot = (ImageView)appBar.findViewById(R.id.rightIconRightTopDot);
		rightIv2 = (ImageView)appBar.findViewById(R.id.rightIcon2);
		rightIv3 = (ImageView)appBar.findViewById(R.id.rightIcon3);
		titleTv = (TextView)appBar.findViewById(R.id.titleTextView);
		leftTv = (TextView)appBar.findViewById(R.id.leftTextView);
		rightTv = (TextView)appBar.findViewById(R.id.rightTextView);
		closeTv = (TextView)appBar.findViewById(R.id.closeTextView);
		centerView= (ImageView)appBar.findViewById(R.id.centerIcon);
		// The search box is looked up on the whole activity, not inside appBar like the other bar
		// views.
		centerSearchEt = (AutoCompleteTextView) findViewById(R.id.centerSearchEt);

		// A bindIid of exactly 1000L selects appbar_color and, only when the status bar is opaque,
		// shows the gray divider line; any other value gives the blue background.
		if (bindIid == 1000L) {
			appBar.setBackgroundColor(getResources().getColor(R.color.appbar_color));
			if (!shouldStatusBarTransparent) {
				appBar.findViewById(R.id.grayLineIv).setVisibility(View.VISIBLE);
			}
		} else {
			appBar.setBackgroundColor(getResources().getColor(R.color.blue));
		}

		// Each interactive bar view reports to this activity; the left icon and left text also get
		// long-click listeners, and the search box gets a touch listener as well as a click
		// listener.
		rightIv3.setOnClickListener(this);
		rightIv2.setOnClickListener(this);
		rightTv.setOnClickListener(this);
		leftTv.setOnClickListener(this);
		leftIv.setOnClickListener(this);
		leftIv.setOnLongClickListener(this);
		rightIv.setOnClickListener(this);
		leftTv.setOnLongClickListener(this);
		appBar.setOnClickListener(this);
		closeTv.setOnClickListener(this);
		centerSearchEt.setOnClickListener(this);
		centerSearchEt.setOnTouchListener(this);
	}

	/**
	 * 改变编辑框的状态
	 * @param isEnable
	 */
	public void showKeyboardEdit(boolean isEnable) {
		// true turns the search box into a plain editable field by removing its click and touch
		// listeners, so taps no longer reach the search hooks. false restores tap-to-trigger mode:
		// it clears the text, hides the delete icon, resets the left padding to 10dp and
		// reattaches both listeners.
		if (isEnable) {
			centerSearchEt.setOnClickListener(null);
			centerSearchEt.setOnTouchListener(null);
			return;
		} else {
			centerSearchEt.getText().clear();
			delEdit.setVisibility(View.GONE);
			centerSearchEt.setPadding(DeviceUtils.dip2px(10), 0, 0, 0);
			centerSearchEt.setOnClickListener(this);
			centerSearchEt.setOnTouchListener(this);
		}
	}

	/**
	 * 设置标题栏在沉浸式状态下向下缩进
	 */
	public void adjustAppBarBehindStatusBar() {
		// Runs only on KitKat or later with a transparent status bar. The bar grows by the status
		// bar height and is padded by the same amount so its children sit below it. For example, a
		// 48px bar under a 24px status bar becomes 72px with 24px top padding. The progress
		// container is moved down to match, and each call adds the height again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (shouldStatusBarTransparent) {
				int statusBarHeight = BaseUtils.getStatusBarHeight(this);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getAppBar().getLayoutParams();
				layoutParams.height = layoutParams.height + statusBarHeight;
				getAppBar().setLayoutParams(layoutParams);
				getAppBar().setPadding(0, statusBarHeight, 0, 0);
				
				FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) getProgressContainer().getLayoutParams();
				layoutParams1.topMargin = statusBarHeight;
				getProgressContainer().setLayoutParams(layoutParams1);
			}
		}
	}

	/**
	 * 设置标题栏背景透明
	 */
	public void setAppBarTransparent() {
		appBar.setBackgroundColor(Color.TRANSPARENT);
	}

	public void setAppBarBackgroundColor(int color) {
		appBar.setBackgroundColor(color);
	}

	public void setAppBarBackgroundResource(int resId) {
		appBar.setBackgroundResource(resId);
	}

	public void setAppBarTitleIvVisible(boolean visible) {
		// Showing the title image also zeroes the title text's left and right margins on its
		// current layout params.
		if (visible) {
			titleIv.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleTv.getLayoutParams();
			layoutParams.rightMargin = 0;
			layoutParams.leftMargin = 0;
		} else titleIv.setVisibility(View.GONE);
	}

	public ImageView getTitleIv() {
		return titleIv;
	}

	/**
	 * 设置标题
	 * @param text
	 */
	public void setAppBarTitle(String text) {
		// Choosing a text title hides the center image through setAppBarCenterImageViewVisible.
		titleTv.setVisibility(View.VISIBLE);
		setAppBarCenterImageViewVisible(false);
		titleTv.setText(text);
	}

	/**
	 * 获取标题
	 * @return
	 */
	protected String getAppBarTitle() {
		return titleTv.getText().toString();
	}

	/**
	 * 设置标题字体颜色
	 * @param color
	 */
	public void setAppBarTitleColor(@ColorInt int color) {
		// Does nothing if called before onCreate has found the title view.
		if (titleTv != null) {
			titleTv.setTextColor(color);
		}
	}
	
	/**
	 * 设置标题字体大小
	 *
	 * @param size
	 */
	public void setAppBarTitleSize(float size) {
		if (titleTv != null) {
			titleTv.setTextSize(size);
		}
	}

	public void setAppBarTitlePadding(int padding) {
		// Only the left padding is kept; top, right and bottom padding become 0.
		titleTv.setPadding(padding, 0, 0, 0);
	}

	public void setAppBarTitlePaddingLeftRight(int padding) {
		titleTv.setPadding(padding, 0, padding, 0);
	}

	public ImageView getAppBarLeftIconView() {
		return leftIv;
	}

	public ImageView getAppBarRightIconView() {
		return rightIv;
	}

	/**
	 * 设置左侧按钮icon
	 * @param resId
	 */
	public void setAppBarLeftIcon(int resId) {
		// The icon and the text share the left slot, so the text is hidden.
		leftResId = resId;
		leftIv.setImageResource(leftResId);
		leftIv.setVisibility(View.VISIBLE);
		leftTv.setVisibility(View.GONE);
	}
	
	/**
	 * 设置化版标题的可见性
	 * @param visible
	 */
	public void setAppBarCenterImageViewVisible(boolean visible){
		// The image title and the text title are exclusive. The image is made INVISIBLE rather
		// than GONE when hidden, so it keeps its layout space.
		if(visible){
			titleTv.setVisibility(View.GONE);
		}else {
			titleTv.setVisibility(View.VISIBLE);
		}
		centerView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}

	/**
	 * 设置中间搜索框的可见性及样式
	 * @param visible
	 */
	public void setAppBarCenterSearchEditTextVisible(boolean visible, int bgResourceId, String colorString, float rightMargin){
		// Besides toggling visibility, this applies the background and removes every compound
		// drawable. It parses colorString as the hint color, and Color.parseColor throws
		// IllegalArgumentException on an unknown format. It also converts rightMargin from dp. The
		// left margin is then recomputed from the left icon's current visibility, so the left slot
		// should be configured first.
		if(visible){
			titleTv.setVisibility(View.GONE);
		}else {
			titleTv.setVisibility(View.VISIBLE);
		}
		centerSearchEt.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
		centerSearchEt.setBackgroundResource(bgResourceId);
		centerSearchEt.setHintTextColor(Color.parseColor(colorString));
		centerSearchEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)centerSearchEt.getLayoutParams();
		params.rightMargin = DeviceUtils.dip2px(rightMargin);
		setAppBarCenterSearchEditTextLeftMargin();
	}

	/**
	 * 设置中间编辑框随着左侧管理按钮的改变而改变
	 */
	public void setAppBarCenterSearchEditTextLeftMargin() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerSearchEt.getLayoutParams();
		// With a visible left icon the box starts right next to it; otherwise it keeps a 20dp gap
		// from the edge.
		if (leftIv.getVisibility() == View.VISIBLE) {
			params.leftMargin = 0;
		} else {
			params.leftMargin = DeviceUtils.dip2px(20);
		}
	}

	/**
	 * 设置中间搜索框的可见性
	 * @param visible
	 */
	public void setAppBarCenterSearchEditTextVisible(boolean visible){
		if(visible){
			titleTv.setVisibility(View.GONE);
		}else {
			titleTv.setVisibility(View.VISIBLE);
		}
		centerSearchEt.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}

	/**
	 * 是否显示光标
	 * @param isVisible
	 */
	public void setAppBarCenterSearchEditTextCursorVisible(boolean isVisible) {
		centerSearchEt.setCursorVisible(isVisible);
	}

	/**
	 * 设置化版标题
	 * @param drawable
	 */
	public void setAppBarCenterImageView(int drawable) {
		setAppBarCenterImageViewVisible(true);
		centerView.setImageResource(drawable);
	}

	/**
	 * 设置左侧文字
	 * @param text
	 */
	public void setAppBarLeftText(String text) {
		// The text replaces the left icon in the shared slot.
		leftIv.setVisibility(View.GONE);
		leftTv.setText(text);
		leftTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左侧文字
	 * @param text
	 */
	public void setAppBarLeftText(String text, int drawableLeftRes, int drawableRightRes) {
		// Passes a color of 0 and null colors, so only the text and the drawables are set.
		setAppBarLeftText(text, 0, null, drawableLeftRes, drawableRightRes);
	}

	private void setAppBarLeftText(String text, int color, ColorStateList colors, int drawableLeftRes,
			int drawableRightRes) {
		leftIv.setVisibility(View.GONE);
		leftTv.setVisibility(View.VISIBLE);
		leftTv.setText(text);
		if (color != 0) {
			rightTv.setTextColor(color);
		}
		if (colors != null) {
			rightTv.setTextColor(colors);
		}
		// A resource id of 0 means no drawable on that side; the drawables are drawn at their
		// intrinsic size.
		Drawable drawableLeft = drawableLeftRes == 0 ? null : getResources().getDrawable(drawableLeftRes);
		Drawable drawableRight = drawableRightRes == 0 ? null : getResources().getDrawable(drawableRightRes);
		leftTv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
	}

	/**
	 * 设置右侧按钮icon
	 * @param resId
	 */
	public void setAppBarRightIcon(int resId) {
		// Setting any of the three right icons hides the right text.
		rightResId = resId;
		rightIv.setImageResource(rightResId);
		rightIv.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.GONE);
	}

	/**
	 * 设置第三个右侧按钮icon
	 * @param resId
	 */
	public void setAppBarRightIcon3(int resId) {
		rightResId3 = resId;
		rightIv3.setImageResource(rightResId3);
		rightIv3.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.GONE);
	}

	/**
	 * 设置右侧第二个按钮icon
	 * @param resId
	 */
	public void setAppBarRightIcon2(int resId) {
		rightResId2 = resId;
		rightIv2.setImageResource(rightResId2);
		rightIv2.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.GONE);
	}

	/**
	 * 设置右侧文字
	 * @param text
	 */
	public void setAppBarRightText(String text) {
		// The text replaces the first and second right icons; the third icon keeps its current
		// visibility.
		rightIv.setVisibility(View.GONE);
		rightIv2.setVisibility(View.GONE);
		rightTv.setText(text);
		rightTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右侧文字颜色
	 * @param colors
	 */
	public void setAppBarRightTextColor(ColorStateList colors) {
		rightTv.setTextColor(colors);
	}

	/**
	 * 设置右侧文字颜色
	 * @param color
	 */
	public void setAppBarRightTextColor(int color) {
		// Does nothing if called before onCreate has found the view.
		if (rightTv != null) {
			rightTv.setTextColor(color);
		}
	}

	/**
	 * 设置右侧文字
	 * @param text
	 */
	public void setAppBarRightText(String text, int drawableLeftRes, int drawableRightRes) {
		setAppBarRightText(text, 0, drawableLeftRes, drawableRightRes);
	}

	public void setAppBarRightTextSize(float size) {
		// The size is in raw pixels, unlike setAppBarTitleSize, which uses the TextView default
		// unit.
		rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * 设置右侧文字
	 * @param text
	 */
	public void setAppBarRightText(String text, int color, int drawableLeftRes, int drawableRightRes) {
		setAppBarRightText(text, color, null, drawableLeftRes, drawableRightRes);
	}

	/**
	 * 设置右侧文字
	 * @param text
	 */
	public void setAppBarRightText(String text, ColorStateList colors, int drawableLeftRes, int drawableRightRes) {
		setAppBarRightText(text, 0, colors, drawableLeftRes, drawableRightRes);
	}

	private void setAppBarRightText(String text, int color, ColorStateList colors, int drawableLeftRes,
			int drawableRightRes) {
		rightIv.setVisibility(View.GONE);
		rightIv2.setVisibility(View.GONE);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(text);
		// A color of 0 counts as no color. When both color and colors are given, colors is applied
		// last and wins. For example, passing 0xFF000000 with null colors makes the text black,
		// while passing 0 keeps the current color.
		if (color != 0) {
			rightTv.setTextColor(color);
		}
		if (colors != null) {
			rightTv.setTextColor(colors);
		}
		Drawable drawableLeft = drawableLeftRes == 0 ? null : getResources().getDrawable(drawableLeftRes);
		Drawable drawableRight = drawableRightRes == 0 ? null : getResources().getDrawable(drawableRightRes);
		rightTv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
	}

	public String getAppBarRightText() {
		return rightTv.getText().toString();
	}

	public View getAppBar() {
		return appBar;
	}

	/**
	 * Toggles the small dot shown at the top right of the first right icon.
	 */
	public void showAppBarRightIconRightTopDot(boolean isShow) {
		if (isShow) {
			rightIconRightTopDot.setVisibility(View.VISIBLE);
		} else {
			rightIconRightTopDot.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左侧图标是否可见
	 * @param isVisible
	 */
	public void setAppBarLeftIconVisible(boolean isVisible) {
		// Hiding the left icon while the search box is visible gives the box its 20dp left margin;
		// showing the icon hides the left text.
		leftIv.setVisibility(isVisible?View.VISIBLE:View.GONE);
		if (!isVisible && centerSearchEt.getVisibility() == View.VISIBLE) {
			setAppBarCenterSearchEditTextLeftMargin();
		}
		if (isVisible) {
			leftTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左侧文字是否可见
	 * @param isVisible
	 */
	public void setAppBarLeftTextVisible(boolean isVisible) {
		// Showing the left text hides the left icon; hiding the text leaves the icon as it is.
		leftTv.setVisibility(isVisible?View.VISIBLE:View.GONE);
		if (isVisible) {
			leftIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右侧图标是否可见
	 * @param isVisible
	 */
	public void setAppBarRightIconVisible(boolean isVisible) {
		rightIv.setVisibility(isVisible?View.VISIBLE:View.GONE);
		if (isVisible) {
			rightTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右侧第二图标是否可见
	 * @param isVisible
	 */
	public void setAppBarRightIcon2Visible(boolean isVisible) {
		rightIv2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (isVisible) {
			rightTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置右侧文字是否可见
	 * @param isVisible
	 */
	public void setAppBarRightTextVisible(boolean isVisible) {
		// Showing the text hides the first two right icons, matching setAppBarRightText.
		rightTv.setVisibility(isVisible?View.VISIBLE:View.GONE);
		if (isVisible) {
			rightIv.setVisibility(View.GONE);
			rightIv2.setVisibility(View.GONE);
		}
	}
	
	public TextView getAppBarLeftTextView() {
		return leftTv;
	}
	
	public TextView getAppBarRightTextView() {
		return rightTv;
	}
	
	/**
	 * Affects the right text and the first two right icons; the third icon keeps its enabled
	 * state.
	 */
	public void setAppBarRightEnable(boolean isEnable) {
		rightTv.setEnabled(isEnable);
		rightIv.setEnabled(isEnable);
		rightIv2.setEnabled(isEnable);
	}

	/**
	 * 设置顶部右侧按钮Iv点击事件的标示
	 * @param tag
	 */
	public void setAppBarRightIconAction(int tag) {
		rightIv.setTag(tag);
	}

	/**
	 * 设置顶部关闭按钮的可见性
	 * @param isVisible
	 */
	protected void setWebViewCloseBtnVisible(boolean isVisible) {
		closeTv.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * 设置顶部Bar是否可见
	 *
	 * @param visible
     */
	public void setAppBarVisible(boolean visible){
		// The content view gets fresh MATCH_PARENT FrameLayout params, so anything else set on its
		// old params is dropped. The top margin is content_view_margin_top only while the bar is
		// visible.
		appBar.setVisibility(visible?View.VISIBLE:View.GONE);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (visible) {
			layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.content_view_margin_top), 0, 0);
		} else {
			layoutParams.setMargins(0, 0, 0, 0);
		}
		contentView.setLayoutParams(layoutParams);
	}

	/**
	 * By default both the left slot and the close text finish the activity; subclasses override
	 * these to change that.
	 */
	public void onAppBarLeftClick() {
		finish();
	}

	public void onWebViewClose() {
		finish();
	}

	/**
	 * Empty hooks for subclasses; the right text and the first right icon share this one.
	 */
	public void onAppBarRightClick() {

	}

	public void onAppBarRightIcon2Click() {

	}

	public void onAppBarRightIcon3Click() {

	}

	/**
	 * A long press on the left icon or left text calls the inherited
	 * removeAllActivitiesExceptTopBottomOne.
	 */
	private void onAppBarLeftLongClick() {
		removeAllActivitiesExceptTopBottomOne();
	}

	@Override
	public boolean onLongClick(View v) {
		// The superclass runs first. Returning true consumes every long click, including those on
		// views this class does not handle.
		super.onLongClick(v);
		int i = v.getId();
		if (i == R.id.leftIcon || i == R.id.leftTextView) {
			onAppBarLeftLongClick();

		}
		return true;
	}

	public void onCenterSearchEditTextTouch() {

	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event on the search box is consumed; everything else goes to the
        // superclass. Because the up event is consumed, the view's own click handling does not run
        // for that tap, so a touch does not reach onCenterSearchEtClick while this listener is
        // attached.
        if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.centerSearchEt) {
            onCenterSearchEditTextTouch();
            return true;
        }
        return super.onTouch(v, event);
    }

    @Override
	public void onClick(View v) {
		// The superclass handler runs first for every click. The id then selects at most one hook,
		// and unlisted ids get no further handling.
		super.onClick(v);
		int i = v.getId();
		if(i == R.id.leftIcon || i == R.id.leftTextView) {
			onAppBarLeftClick();
		} else if (i == R.id.rightIcon || i == R.id.rightTextView) {
			onAppBarRightClick();
		} else if (i == R.id.rightIcon2) {
			onAppBarRightIcon2Click();
		} else if (i == R.id.rightIcon3) {
			onAppBarRightIcon3Click();
		} else if (i == R.id.topView) {
			onAppBarClick();
		} else if(i == R.id.closeTextView){
			onWebViewClose();
		} else if (i == R.id.centerSearchEt) {
			onCenterSearchEtClick();
		}
	}

	public void onCenterSearchEtClick() {

	}

	public void onAppBarClick() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so the indicator follows flags that changed while another
		// screen was in front.
		updateAppBarLeftDotView();
	}

	public void updateAppBarLeftDotView() {
		// When CROSS_WORLD is off, otherWorldMsgIv is hidden. When it is on, the indicator follows
		// the left icon's visibility only if isJoinWorld is set, bindIid equals 1000L and this
		// class is not assignable from IndexManager.getClazz(). Failing that, if this class is
		// assignable from it, isJoinWorld is reset to false and the indicator is left unchanged.
		if (BaseApplication.CROSS_WORLD) {
			if (BaseApplication.isJoinWorld
					&&  1000L == bindIid
					&& !getClass().isAssignableFrom(IndexManager.getClazz())) {
				if (leftIv.getVisibility() == View.VISIBLE) {
					findViewById(R.id.otherWorldMsgIv).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.otherWorldMsgIv).setVisibility(View.GONE);
				}
			} else {
				if (getClass().isAssignableFrom(IndexManager.getClazz())) {
					BaseApplication.isJoinWorld = false;
				}
			}
		} else {
			findViewById(R.id.otherWorldMsgIv).setVisibility(View.GONE);
		}
	}
}
