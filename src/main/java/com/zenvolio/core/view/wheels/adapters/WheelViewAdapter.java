package com.zenvolio.core.view.wheels.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheelView数据源接口
 *
 */
public interface WheelViewAdapter {
	/**
	 * 获得item的个数
	 * 
	 * @return 个数
	 */
	public int getItemsCount();

	/**
	 * 相关view
	 * 
	 * @param index 需要返回的位置
	 * @param convertView 出现空白时的view
	 * @param parent view的父布局
	 * @return 列表的item
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 当view不存在时获取一个空的view
	 * 
	 * @param convertView 要重构的view
	 * @param parent 用来绑定的父布局
	 * @return view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册监听者
	 * 
	 * @param observer 即将注册的监听者
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册监听者
	 * 
	 * @param observer 取消注册
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
