/*
 * Read-only search hit; its id is a String, unlike the numeric ids in the other types, and type is
 * a plain int with typeName carried as text beside it.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

public class SearchObj {

    private String id;
    private int type;
    private String typeName;
    private String title;
    private String desc;
    private String desc2;
    private String img;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getImg() {
        return img;
    }
}
