/*
 * Serializable group entry with a group name and a select flag, both exposed only through getters.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class ActivityGroupInfo implements Serializable {

    private String groupName;
    private boolean select;

    public String getGroupName() {
        return groupName;
    }

    public boolean isSelect() {
        return select;
    }
}
