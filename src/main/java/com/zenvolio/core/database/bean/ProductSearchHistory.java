/*
 * Holds one search entry as an id, an rid, the content text and a time value, with plain accessors
 * and no logic.
 */
package com.zenvolio.core.database.bean;

/**
 * 商品搜索历史
 */
public class ProductSearchHistory {

    /**
     * Only id is boxed and nullable; rid and time read as 0 when unset.
     */
    private Long id;
    private long rid;
    private String content;
    /**
     * time is a bare long; this class fixes no unit or clock for it.
     */
    private long time;

    public ProductSearchHistory() {
    }

    public ProductSearchHistory(Long id) {
        this.id = id;
    }

    public ProductSearchHistory(Long id, long rid, String content, long time) {
        this.id = id;
        this.rid = rid;
        this.content = content;
        this.time = time;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
