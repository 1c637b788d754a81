/*
 * Serializable account record with identify, type, name and phone, each with a plain getter and
 * setter pair, so it can be parsed from data or built field by field.
 */
package com.zenvolio.app.module.wallet.bean;

import java.io.Serializable;

public class Account implements Serializable {

    private String identify;
    private int type;
    private String name;
    private String phone;

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }
}
