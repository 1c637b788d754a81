/*
 * Read-only serializable pair of a context string and a time string, each with a getter.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class LogisticsItem implements Serializable {

    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }
}
