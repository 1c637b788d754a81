/*
 * Holds a desc and a channel string; it has setters only, so nothing in this class reads them
 * back.
 */
package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class HofBean implements Serializable {

    private String desc;
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
