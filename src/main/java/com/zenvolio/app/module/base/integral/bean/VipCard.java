/*
 * Groups one membership level's configuration with its recharge rules and an application count, as
 * a Serializable bean.
 */
package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会员卡会员系列Bean
 * 
 * 
 */
public class VipCard  implements Serializable {

	private VipConfLevel conf;
	/**
	 * Serializing this bean also serializes conf and each list element, which works because both
	 * RechargeRule and VipConfLevel are Serializable.
	 */
	private List<RechargeRule> rules;
	private int accountNum;// 申请数量
	private static final long serialVersionUID = 1L;

	public VipConfLevel getConf() {
		return conf;
	}

	public void setConf(VipConfLevel conf) {
		this.conf = conf;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up here.
	 */
	public List<RechargeRule> getRules() {
		return rules;
	}

	public void setRules(List<RechargeRule> rules) {
		this.rules = rules;
	}

	public int getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(int accountNum) {
		this.accountNum = accountNum;
	}

}
