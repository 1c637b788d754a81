/*
 * A Serializable bean holding an account's login name, account type and binding type. The two int
 * fields read 0 until they are set.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class Account implements Serializable {

    /** 登录名 */
    private String loginName;
	/** 账号类型 */
	private int accountType;
	/** 绑定类型 */
	private int bindType;

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getAccountType() {
        return this.accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getBindType() {
		return bindType;
	}

	public void setBindType(int bindType) {
		this.bindType = bindType;
	}
}
