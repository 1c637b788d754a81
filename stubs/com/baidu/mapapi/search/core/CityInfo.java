// Stands in for com.baidu.mapapi.search.core.CityInfo (Baidu map SDK): a city with search matches.
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
    public int num;
}
