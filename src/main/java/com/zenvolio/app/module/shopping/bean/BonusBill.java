package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class BonusBill implements Serializable {

    private double bonus;
    private int status;
    private long sendTime;

    public double getBonus() {
        return bonus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getStatus() {
        return status;
    }
}
