/*
 * Keeps a phone string, a long time value and two further strings per instance, with plain
 * accessors and no validation.
 */
package com.zenvolio.core.database.bean;

/**
 * 登录过的帐号
 */
public class HistoryAccount {

    private String phone;
    /**
     * longTime is a long with no unit fixed in this class; it stays 0 when the phone-only
     * constructor is used.
     */
    private long longTime;
    private String pwd;
    private String userImg;

    public HistoryAccount() {
    }

    public HistoryAccount(String phone) {
        this.phone = phone;
    }

    /**
     * phone, pwd and userImg are all Strings, so passing them in the wrong order compiles.
     */
    public HistoryAccount(String phone, long longTime, String pwd, String userImg) {
        this.phone = phone;
        this.longTime = longTime;
        this.pwd = pwd;
        this.userImg = userImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getLongTime() {
        return longTime;
    }

    public void setLongTime(long longTime) {
        this.longTime = longTime;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

}
