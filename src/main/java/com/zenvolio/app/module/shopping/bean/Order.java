/*
 * Serializable order record: buyer name, phone and address, status and an end flag, the ids id,
 * indent_uid, iid and rid, a create time, total_price and goodsTotalPrice, carriage, remark,
 * discount descriptions, a list of GoodsSerial properties, transport number and company, and
 * total_num. Every one of its nineteen fields has a getter. Status is the only field with a
 * setter, so a caller can change an order's status without rebuilding the object.
 */
package com.zenvolio.app.module.shopping.bean;

import java.util.HashMap;
import java.util.List;

import java.io.Serializable;

public class Order implements Serializable {

    private int status;
    private boolean end;
    private long id;
    private String indent_uid;
    private long create_time;
    private String name;
    private String phone;
    private String address;
    /**
     * Each entry is a raw map with String keys and Object values, so readers must check keys and
     * cast values themselves; the list is null until it is set.
     */
    private List<HashMap<String, Object>> discountDesc;
    private double total_price;
    private double goodsTotalPrice;
    /**
     * Carriage is text while both totals are doubles, so it has to be parsed before it can be
     * added to them.
     */
    private String carriage;
    private String remark;
    private List<GoodsSerial> property;
    private long iid;
    private String transport_number;
    private String transport_company;
    private long rid;
    private int total_num;

    public String getAddress() {
        return address;
    }

    public String getCarriage() {
        return carriage;
    }

    public long getCreate_time() {
        return create_time;
    }

    public List<HashMap<String, Object>> getDiscountDesc() {
        return discountDesc;
    }

    public double getGoodsTotalPrice() {
        return goodsTotalPrice;
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getIndent_uid() {
        return indent_uid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public List<GoodsSerial> getProperty() {
        return property;
    }

    public String getRemark() {
        return remark;
    }

    public long getRid() {
        return rid;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal_num() {
        return total_num;
    }

    public double getTotal_price() {
        return total_price;
    }

    public String getTransport_company() {
        return transport_company;
    }

    public String getTransport_number() {
        return transport_number;
    }

    public boolean isEnd() {
        return end;
    }

    /**
     * This is the only mutator, so status is the one value a caller can update on an existing
     * order.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
