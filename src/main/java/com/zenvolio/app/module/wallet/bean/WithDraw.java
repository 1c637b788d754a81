/*
 * Read-only serializable withdrawal record: status, value, leftValue and three long times
 * (updatetime, approveTime, passTime), each with a getter and no setter.
 */
package com.zenvolio.app.module.wallet.bean;

import java.io.Serializable;

public class WithDraw implements Serializable {

    private int status;
    private double value;
    private long updatetime;
    private double leftValue;
    private long approveTime;
    private long passTime;

    public long getApproveTime() {
        return approveTime;
    }

    public double getLeftValue() {
        return leftValue;
    }

    public long getPassTime() {
        return passTime;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public double getValue() {
        return value;
    }
}
