/*
 * Stores a collect string for one long rid, with a nullable boxed id.
 */
package com.zenvolio.core.database.bean;

/**
 * 收藏缓存
 */
public class LocalCollect {

    private Long id;
    private long rid;
    /**
     * Raw string with no parsing here; the setter stores null or empty values just as given.
     */
    private String collect;

    public LocalCollect() {
    }

    public LocalCollect(Long id) {
        this.id = id;
    }

    public LocalCollect(Long id, long rid, String collect) {
        this.id = id;
        this.rid = rid;
        this.collect = collect;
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

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

}
