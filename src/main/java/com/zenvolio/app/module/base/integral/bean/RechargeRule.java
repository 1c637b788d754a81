/*
 * Holds one recharge rule as a plain Serializable bean with getters and setters and no logic or
 * validation. Every field is independent; setting one never changes another.
 */
package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * 充值规则bean
 * 
 * 
 */
public class RechargeRule implements Serializable {

	/**
	 * isSelect is the one flag not describing the rule itself; it starts false and changes only
	 * through setSelect.
	 */
	private boolean isSelect;
	private String ruleName;
	private int type;
	private String summary;
	private int target_num;
	private double price;
	private double originalPrice;
	private String ruleId;
	/**
	 * iid is a boxed Long, so unlike the primitive fields, which default to zero, it stays null
	 * until set.
	 */
	private Long iid;
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 充值送积分
	 */
	private int ruleType;
	/**
	 * 赠送积分数量
	 */
	private int rebate_points;
	/**
	 * 赠送积分文字描述
	 */
	private String weal_desc;
	/**
	 * 是否赠送终身会员卡 ，0:否，1:是
	 */
	private int is_lifelong;


	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getTarget_num() {
		return target_num;
	}

	public void setTarget_num(int target_num) {
		this.target_num = target_num;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public Long getIid() {
		return iid;
	}

	public void setIid(Long iid) {
		this.iid = iid;
	}

	/**
	 * Static accessor for the version constant, so it belongs to the class rather than to an
	 * instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getRuleType() {
		return ruleType;
	}

	public void setRuleType(int ruleType) {
		this.ruleType = ruleType;
	}

	public int getRebate_points() {
		return rebate_points;
	}

	public void setRebate_points(int rebate_points) {
		this.rebate_points = rebate_points;
	}

	public String getWeal_desc() {
		return weal_desc;
	}

	public void setWeal_desc(String weal_desc) {
		this.weal_desc = weal_desc;
	}

	/**
	 * By the field comment, 0 means no and 1 means yes; the setter stores any int unchecked.
	 */
	public int getIs_lifelong() {
		return is_lifelong;
	}

	public void setIs_lifelong(int is_lifelong) {
		this.is_lifelong = is_lifelong;
	}
}
