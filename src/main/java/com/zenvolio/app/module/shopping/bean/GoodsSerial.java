/*
 * Carries one goods entry (id, name, image, quantity, three prices, a property string and a
 * status) as mutable fields reached through plain getters and setters, with no other logic. It
 * implements Serializable with no declared serialVersionUID, so the serialization runtime derives
 * one from the class structure and changing its members changes that id.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class GoodsSerial implements Serializable{
	private long goodsId;
	private String goodsName;
	private String image;
	private int num;
	/**
	 * price, realPrice and depositPrice are independent; nothing here derives one from another or
	 * multiplies any of them by num.
	 */
	private double price;
	private String property;
	private double realPrice;
	private int status;
	private double depositPrice;

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}
	
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setNum(int num) {
		this.num = num;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	public void setProperty(String property) {
		this.property = property;
	}
	
	public void setRealPrice(double realPrice) {
		this.realPrice = realPrice;
	}
	
	public long getGoodsId() {
		return goodsId;
	}
	
	public String getGoodsName() {
		return goodsName;
	}
	
	public String getImage() {
		return image;
	}
	
	public int getNum() {
		return num;
	}
	
	public double getPrice() {
		return price;
	}
	
	public String getProperty() {
		return property;
	}
	
	public double getRealPrice() {
		return realPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getDepositPrice() {
		return depositPrice;
	}

	public void setDepositPrice(double depositPrice) {
		this.depositPrice = depositPrice;
	}
}
