/*
 * Reports soft-keyboard show and hide by watching this layout's bottom edge across layout passes.
 * The first pass with a positive bottom records the measured height as the baseline; a later
 * changed pass whose bottom is below it reports show, and one back at the baseline reports hide.
 * lastChangedHeight suppresses repeat reports for the same bottom, and a change in DeviceUtils'
 * screen height clears the baseline and reports hide.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenvolio.core.util.DeviceUtils;

public class KeyBoardListenerView extends RelativeLayout {
	/**
	 * firstHeight of -1 means no baseline yet; screenHeight of 0 means none read yet.
	 */
	private int lastChangedHeight,firstHeight = -1,screenHeight;
	private OnKeyBoardListener onKeyBoardListener;

	public KeyBoardListenerView(Context context) {
		super(context);
	}

	public KeyBoardListenerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyBoardListenerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void reset(){
		this.firstHeight = getMeasuredHeight();
		this.lastChangedHeight = firstHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(screenHeight== 0){
			screenHeight = DeviceUtils.getScreenHeight();
		}else if(screenHeight!= DeviceUtils.getScreenHeight()){
			screenHeight= DeviceUtils.getScreenHeight();
			this.firstHeight = -1;
			this.lastChangedHeight = 0;
			if(onKeyBoardListener!= null){
				onKeyBoardListener.onKeyBoardHide();
			}
			return;
		}

		if(b != lastChangedHeight){

			// Example: with a baseline of 1800, a bottom of 1000 reports show, then a bottom of
			// 1800 reports hide.
			if(b > 0 && firstHeight < 0){
				firstHeight = getMeasuredHeight();
				lastChangedHeight = firstHeight;
			}else if(changed && firstHeight - b > 0){
				lastChangedHeight = b;
				if (onKeyBoardListener != null) {
					onKeyBoardListener.onKeyBoardShow();
				}
			}else if(changed && b == firstHeight){
				lastChangedHeight = b;
				if (onKeyBoardListener != null) {
					onKeyBoardListener.onKeyBoardHide();
				}
			}
		}
	}

	public void setOnKeyBoardListener(OnKeyBoardListener onKeyBoardListener) {
		this.onKeyBoardListener = onKeyBoardListener;
	}

	public interface OnKeyBoardListener {
		void onKeyBoardShow();

		void onKeyBoardHide();
	}

}
