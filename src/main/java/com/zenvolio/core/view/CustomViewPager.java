/*
 * ViewPager whose swiping can be switched off with setScrollEnable; when off, touches are neither
 * intercepted nor consumed by the pager, while setCurrentItem still changes pages.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean isScrollEnable = true;// 是否允许滑动

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		this(context, null);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (isScrollEnable) {
			// 此处调用的是系统自带的onInterceptTouchEvent，当然可以重写自定义此处的返回值
			return super.onInterceptTouchEvent(arg0);
		} else {
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (isScrollEnable) {
			return super.onTouchEvent(arg0);// 和onInterceptTouchEvent处理方法一样
		} else {
			// Returning false means the pager neither drags nor keeps the gesture.
			return false;
		}
	}


	public void setScrollEnable(boolean isScrollEnable) {
		this.isScrollEnable = isScrollEnable;
	}
}
