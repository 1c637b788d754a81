/*
 * Serializable name, phone and sex code for a contact. It has no getters, so other code can fill
 * it but cannot read it back through this class.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class ActivityContactInfo implements Serializable {

    private String name;
    private String phone;
    private int sex;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
