/*
 * Read-only praise record: an id, iid and iname, a name, an int sex code, an image path and a long
 * praiseTime. No method here assigns them, so unfilled fields read as 0 or null.
 */
package com.zenvolio.core.network.restful.api.request.account;

public class PraiseRole {

    private long id;
    private long iid;
    private String iname;
    private String name;
    private int sex;
    private String imgPath;
    private long praiseTime;

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getIname() {
        return iname;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getImgPath() {
        return imgPath;
    }

    public long getPraiseTime() {
        return praiseTime;
    }
}
