/*
 * Holds the detail of one bnb as a Serializable bean read only through getters: host data, name,
 * slogan, address, coordinates, description, content, a flag, images, phone numbers and customer
 * roles. The info adapter shows a banner only when imageList has entries and a facility row only
 * when flag is above zero; the info fragment picks a chat partner from customers and dials from
 * phoneList.
 */
package com.zenvolio.app.module.base.bnb.bean;

import java.util.List;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.io.Serializable;

public class BnbDetailBean implements Serializable {

    private String hostImg;
    private String name;
    private String hostName;
    private String slogan;
    private String address;
    private long hostRid;
    private double lat;
    private double lng;
    private String content;
    private String desc;
    private int flag;

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public int getFlag() {
        return flag;
    }

    public String getHostImg() {
        return hostImg;
    }

    public String getHostName() {
        return hostName;
    }

    public long getHostRid() {
        return hostRid;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getSlogan() {
        return slogan;
    }

    private String image;
    private List<UserRole> customers;
    private List<String> phoneList;
    private List<String> imageList;

    public List<UserRole> getCustomers() {
        return customers;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }
}
