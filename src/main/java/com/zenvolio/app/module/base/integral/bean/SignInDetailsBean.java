/*
 * Describes one coin-rule entry as an icon string, a coin amount and rule text, with plain
 * accessors and no checks.
 */
package com.zenvolio.app.module.base.integral.bean;

/**
 * 用户领取积分规则Bean
 * 
 * 
 */
public class SignInDetailsBean {

	/**
	 * 图标
	 */
	private String icon;

	/**
	 * 积分
	 */
	private long coin_num;

	/**
	 * 规则
	 */
	private String rule;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * A bean never given a value reports 0 here and null for both strings.
	 */
	public long getCoin_num() {
		return coin_num;
	}

	public void setCoin_num(long coin_num) {
		this.coin_num = coin_num;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

}
