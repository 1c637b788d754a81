/*
 * Links a long uid to one content string, under a boxed id that may be null.
 */
package com.zenvolio.core.database.bean;

/**
 * 用户在各兴趣下的形象缓存
 */
public class LocalAvatar {

    private Long id;
    private long uid;
    /**
     * Opaque text; the setter accepts null and the id-only constructor leaves it null.
     */
    private String content;

    public LocalAvatar() {
    }

    public LocalAvatar(Long id) {
        this.id = id;
    }

    public LocalAvatar(Long id, long uid, String content) {
        this.id = id;
        this.uid = uid;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
