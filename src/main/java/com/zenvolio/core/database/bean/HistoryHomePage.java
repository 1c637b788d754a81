/*
 * Holds one entry's ids, a type code, text and a recorded time in mutable fields with plain
 * accessors.
 */
package com.zenvolio.core.database.bean;

/**
 * 首页搜索历史
 */
public class HistoryHomePage {

    private Long id;
    private long rid;
    private long iid;
    /**
     * type is a long here, unlike the int type fields elsewhere in this package, so values outside
     * the int range are accepted.
     */
    private long type;
    private String historyContent;
    /**
     * recordTime is a long with no unit fixed in this class, and it stays 0 until set.
     */
    private long recordTime;

    public HistoryHomePage() {
    }

    public HistoryHomePage(Long id) {
        this.id = id;
    }

    /**
     * rid, iid, type and recordTime are all long, so any two of them passed in swapped order still
     * compile.
     */
    public HistoryHomePage(Long id, long rid, long iid, long type, String historyContent, long recordTime) {
        this.id = id;
        this.rid = rid;
        this.iid = iid;
        this.type = type;
        this.historyContent = historyContent;
        this.recordTime = recordTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getHistoryContent() {
        return historyContent;
    }

    public void setHistoryContent(String historyContent) {
        this.historyContent = historyContent;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

}
