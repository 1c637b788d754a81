/*
 * Holds one membership level's configuration: level number and title, upgrade threshold, discount,
 * bonus points, card display settings and free-text fields, in a Serializable bean with accessors
 * and no logic. No serialVersionUID is declared, so the JVM derives one from the class shape, and
 * adding or removing fields changes it.
 */
package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * 会员卡
 * 
 * 
 */
public class VipConfLevel implements Serializable {
	/**
	 * id and iid are plain ints here, whereas RechargeRule keeps its iid as a nullable Long.
	 */
	private int id;
	private int iid;
	/**
	 * The setter does not enforce the one-to-five range from the comment; any int is stored.
	 */
	private int level;// {1:普通会员, 2:银牌会员, 3:金牌会员, 4:白金会员, 5:钻石会员}
	private int level_point;// 升级所需累积积分
	private String level_title;

	/**
	 * These accessors sit above the vipRule field they use; where a field is declared in the class
	 * body does not change behaviour.
	 */
	public String getVipRule() {
		return vipRule;
	}

	public void setVipRule(String vipRule) {
		this.vipRule = vipRule;
	}

	private String vipRule;// 会员规则
	/**
	 * The bean stores the discount as given, with no scale or range check.
	 */
	private float rebate;// 折扣
	private int rebate_points;// 充值赠送积分
	private String weal_desc;// 赠送积分描述
	private String card_logo;// 电子卡logo地址
	/**
	 * Nothing keeps card_style within the four listed codes.
	 */
	private int card_style;// 1:文字 2:logo 3:二维码 4:图片splash
	private String card_url;// 电子卡跳转地址
	private int buy_way;// 购买方式
	private String vip_welfare;// 会员福利
	/**
	 * The unit of this long is not fixed anywhere in this bean.
	 */
	private long create_time;
	private String infos;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel_point() {
		return level_point;
	}

	public void setLevel_point(int level_point) {
		this.level_point = level_point;
	}

	public String getLevel_title() {
		return level_title;
	}

	public void setLevel_title(String level_title) {
		this.level_title = level_title;
	}

	public float getRebate() {
		return rebate;
	}

	public void setRebate(float rebate) {
		this.rebate = rebate;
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

	public String getCard_logo() {
		return card_logo;
	}

	public void setCard_logo(String card_logo) {
		this.card_logo = card_logo;
	}

	public int getCard_style() {
		return card_style;
	}

	public void setCard_style(int card_style) {
		this.card_style = card_style;
	}

	public String getCard_url() {
		return card_url;
	}

	public void setCard_url(String card_url) {
		this.card_url = card_url;
	}

	public int getBuy_way() {
		return buy_way;
	}

	public void setBuy_way(int buy_way) {
		this.buy_way = buy_way;
	}

	public String getVip_welfare() {
		return vip_welfare;
	}

	public void setVip_welfare(String vip_welfare) {
		this.vip_welfare = vip_welfare;
	}

	public String getInfos() {
		return infos;
	}

	public void setInfos(String infos) {
		this.infos = infos;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

}
