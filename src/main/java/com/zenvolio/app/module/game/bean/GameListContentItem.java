/*
 * Plain data bean for one home-list entry: a numeric type, an iid, and an infos string that the
 * home fragment parses as JSON to read the entry's name.
 */
package com.zenvolio.app.module.game.bean;

public class GameListContentItem {

    private long type;
    private long iid;
    private String infos;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

}
