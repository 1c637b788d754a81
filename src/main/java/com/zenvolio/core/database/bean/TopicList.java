/*
 * Holds one record of an id, an rid and a content string, each stored and returned unchanged by
 * its accessors.
 */
package com.zenvolio.core.database.bean;

/**
 * 话题列表缓存
 */
public class TopicList {

    private Long id;
    private long rid;
    private String content;

    public TopicList() {
    }

    /**
     * Sets only id; rid stays 0 and content null.
     */
    public TopicList(Long id) {
        this.id = id;
    }

    public TopicList(Long id, long rid, String content) {
        this.id = id;
        this.rid = rid;
        this.content = content;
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

}
