/*
 * Region tree read as data. A City holds an area name and its Cities, each Cities holds an area
 * name and its Counties, and Counties is the last level with only an area name. Every member only
 * reads a field.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

    private String areaName;
    private List<Cities> cities;

    public String getAreaName() {
        return areaName;
    }

    public List<Cities> getCities() {
        return cities;
    }

    public static class Cities implements Serializable {

        private String areaName;
        private List<Counties> counties;

        public String getAreaName() {
            return areaName;
        }

        public List<Counties> getCounties() {
            return counties;
        }

        public static class Counties implements Serializable {

            private String areaName;

            public String getAreaName() {
                return areaName;
            }
        }
    }
}
