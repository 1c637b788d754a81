package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

/**
 * One goods type (category) of the shop: its id opens the goods list of that type.
 */
public class SearchGoodsTypeBean implements Serializable {

    private long id;
    /**
     * Read-only. The name and id are never changed here.
     */
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
