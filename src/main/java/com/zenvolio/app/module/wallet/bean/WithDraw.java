package com.zenvolio.app.module.wallet.bean;

import java.io.Serializable;

public class WithDraw implements Serializable {

    private int status;
    private double value;
    private String updatetime;
    private double leftValue;
    private String approveTime;
    private String passTime;

    public String getApproveTime() {
        return approveTime;
    }

    public double getLeftValue() {
        return leftValue;
    }

    public String getPassTime() {
        return passTime;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public double getValue() {
        return value;
    }
}
