package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class OrderQcCode implements Serializable {

    private int type;
    private String schemeName;

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
