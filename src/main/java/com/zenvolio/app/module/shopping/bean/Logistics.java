/*
 * Holds a result made of two strings, two ints and a list of LogisticsItem entries, each reached
 * through a plain getter and setter. setData keeps the caller's list and getData returns that same
 * list, so edits through either reference are shared; data is null until set.
 */
package com.zenvolio.app.module.shopping.bean;

import java.util.List;

public class Logistics {
	private String com;
	private String nu;
	private int state;
	private int status;

	private List<LogisticsItem> data;

	public void setCom(String com) {
		this.com = com;
	}

	public void setNu(String nu) {
		this.nu = nu;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCom() {
		return com;
	}

	public String getNu() {
		return nu;
	}

	public int getState() {
		return state;
	}

	public int getStatus() {
		return status;
	}

	public List<LogisticsItem> getData() {
		return data;
	}

	public void setData(List<LogisticsItem> data) {
		this.data = data;
	}
}
