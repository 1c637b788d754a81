/*
 * Read-only serializable income entry: oid, type, op, value as a double and updatetime as a long,
 * each with a getter only.
 */
package com.zenvolio.app.module.wallet.bean;

import java.io.Serializable;

public class Income implements Serializable {

    private long oid;
    private int type;
    private String op;
    private double value;
    private long updatetime;

    public long getOid() {
        return oid;
    }

    public String getOp() {
        return op;
    }

    public int getType() {
        return type;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public double getValue() {
        return value;
    }
}
