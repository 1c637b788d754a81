package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

/**
 * An order's delivery address as the JSON the address requests send: province, city, county and
 * detail; toString gives the line shown on the order.
 */
public class Address implements Serializable {

    private String province;
    private String city;
    private String county;
    private String detail;

    /**
     * Parts are joined with no separator and nulls skipped: province "A", city null, county "B",
     * detail "C" gives "ABC"; all null gives "".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (province != null) builder.append(province);
        if (city != null) builder.append(city);
        if (county != null) builder.append(county);
        if (detail != null) builder.append(detail);
        return builder.toString();
    }
}
