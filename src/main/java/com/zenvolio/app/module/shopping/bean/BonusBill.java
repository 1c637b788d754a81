/*
 * Holds one bonus entry read from the server: the amount, an int status and a send time kept as a
 * boxed Long, so it can be null.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class BonusBill implements Serializable {

    private double bonus;
    private int status;
    private Long sendTime;

    public double getBonus() {
        return bonus;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public int getStatus() {
        return status;
    }
}
