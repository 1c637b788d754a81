/*
 * Serializable address choice: the address text, readable only, and a select flag that callers
 * toggle through setSelect.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class ActivityAddress implements Serializable {

    private boolean select;
    private String address;

    public String getAddress() {
        return address;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
