/*
 * Serializable order summary whose fields are read through getters. Status is the only field with
 * a setter, so it is the one value callers update on an instance.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class OrderItem implements Serializable {

    private long id;
    private int orderType;
    private String title;
    private String desc1;
    private String desc2;
    private String orderTypeName;
    private String statusName;
    /**
     * status is an int code while statusName is separate text; setStatus changes only the code and
     * leaves statusName as it was.
     */
    private int status;
    private String key;
    private String ems;
    /**
     * totalPrice is a double and is stored as given, not summed from other fields.
     */
    private double totalPrice;
    private long itemInnerId;
    private long iid;

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getEms() {
        return ems;
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public long getItemInnerId() {
        return itemInnerId;
    }

    public String getKey() {
        return key;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
