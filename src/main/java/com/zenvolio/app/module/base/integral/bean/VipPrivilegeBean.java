/*
 * Read-only serializable holder for one privilege entry: status, type, title, subtitle and icon
 * string, exposed through getters only. No code here gives meaning to the status or type codes.
 */
package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

public class VipPrivilegeBean implements Serializable {

    private int status;
    private String title;
    private String sub_title;
    private int type;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
