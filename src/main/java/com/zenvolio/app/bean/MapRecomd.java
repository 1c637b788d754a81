/*
 * A serializable, read-only tag of the map filter menu. IndexActivity.sortMapTags passes it to the
 * map page's setFilters.
 */
package com.zenvolio.app.bean;

import java.io.Serializable;

public class MapRecomd implements Serializable {

    private String data;
    private String img;
    private String name;
    private int type;

    public String getData() {
        return data;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
