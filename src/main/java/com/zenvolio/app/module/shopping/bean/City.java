package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class City implements Serializable {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
