/*
 * Serializable, getter-only detail record for one campsite. It holds the name, description, cover
 * and gallery images, phone numbers, address and lat/lng, the host's name, image and role id, a
 * slogan, a customer UserRole list, and content and flag. Two fields are read specially by the
 * campsite holders. CampItemFeatureHolder parses content as a JSON array of CommonContent blocks.
 * CampItemFacilityHolder tests flag at each position i with BaseUtils.getFlagDigitPosition to
 * decide whether facility i of the bnb_facility strings is shown.
 */
package com.zenvolio.app.module.camp.bean;

import java.util.List;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.io.Serializable;

public class CampDetailBean implements Serializable {

    private String name;
    private String desc;
    private String image;
    private List<UserRole> customers;
    private List<String> phoneList;
    private List<String> imageList;
    private String content;
    /**
     * A value of zero or less means CampItemFacilityHolder builds no facility entries at all.
     */
    private int flag;
    private String hostImg;
    private String hostName;
    private String slogan;
    private String address;
    private long hostRid;
    private double lat;
    private double lng;

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public List<UserRole> getCustomers() {
        return customers;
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

    public String getImage() {
        return image;
    }

    public List<String> getImageList() {
        return imageList;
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

    public List<String> getPhoneList() {
        return phoneList;
    }

    public String getSlogan() {
        return slogan;
    }
}
