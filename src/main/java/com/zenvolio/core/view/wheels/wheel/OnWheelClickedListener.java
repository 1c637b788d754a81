package com.zenvolio.core.view.wheels.wheel;

/**
 * wheel点击的监听回调
 *
 */
public interface OnWheelClickedListener {
	/**
	 * 方法回调
	 * @param wheel wheel所创建的view 
	 * @param itemIndex 当前点击的index
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
