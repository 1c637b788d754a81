/*
 * Serializable member entry with an id and a name that can only be read, and a select flag that
 * callers toggle with setSelect. A new instance is unselected.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class ActivityJoinedMember implements Serializable {

    private boolean select;
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
