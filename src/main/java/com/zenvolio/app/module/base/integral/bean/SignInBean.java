/*
 * Carries the result of a sign-in as long-valued fields: two ids, two coin amounts and two day
 * counters. It has plain accessors only and, unlike the recharge beans, does not implement
 * Serializable.
 */
package com.zenvolio.app.module.base.integral.bean;

/**
 * 签到响应bean
 * 
 * 
 */
public class SignInBean {

	private long uid;
	private long rid;

	/**
	 * 签到获取的总积分
	 */
	private long recharge_coin;

	/**
	 * 用户领取积分
	 */
	private long give_coin;

	/**
	 * 累计签到天数
	 */
	private long totalSignCount;

	/**
	 * 连续签到天数
	 */
	private long todaySignCount;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public long getRecharge_coin() {
		return recharge_coin;
	}

	public void setRecharge_coin(long recharge_coin) {
		this.recharge_coin = recharge_coin;
	}

	public long getGive_coin() {
		return give_coin;
	}

	public void setGive_coin(long give_coin) {
		this.give_coin = give_coin;
	}

	public long getTotalSignCount() {
		return totalSignCount;
	}

	public void setTotalSignCount(long totalSignCount) {
		this.totalSignCount = totalSignCount;
	}

	/**
	 * Despite its name, this returns the field documented as the consecutive sign-in day count.
	 */
	public long getTodaySignCount() {
		return todaySignCount;
	}

	public void setTodaySignCount(long todaySignCount) {
		this.todaySignCount = todaySignCount;
	}

}
