package com.zenvolio.core.view.wheels.wheel;

/**
 * wheelview的监听器，即将变换
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 方法回调
	 * @param wheel wheel所创建的view
	 * @param oldValue 老值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
