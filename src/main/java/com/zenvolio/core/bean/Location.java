/*
 * Public-field holder pairing latitude and longitude with an address.
 */
package com.zenvolio.core.bean;

public class Location {
    public double latitude;
    public double longitude;
    public String address;   // 地点名
}
