/*
 * Holds one record of an iid, an rid and a content string, with plain accessors that store and
 * return values unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * 户外首页数据缓存（每个兴趣一条）
 */
public class OutDoorHomePage {

    private Long iid;
    private long rid;
    private String content;

    public OutDoorHomePage() {
    }

    /**
     * Sets only iid; rid stays 0 and content null until their setters run.
     */
    public OutDoorHomePage(Long iid) {
        this.iid = iid;
    }

    public OutDoorHomePage(Long iid, long rid, String content) {
        this.iid = iid;
        this.rid = rid;
        this.content = content;
    }

    public Long getIid() {
        return iid;
    }

    public void setIid(Long iid) {
        this.iid = iid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
