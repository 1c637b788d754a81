/*
 * Pairs a boxed nullable id and a long role key with one content string, stored and returned
 * unchanged.
 */
package com.zenvolio.core.database.bean;

/**
 * 活动缓存
 */
public class LocalActivityInfo {

    private Long id;
    private long myRoleId;
    /**
     * Kept as an opaque string; nothing here parses or validates it, and it stays null until set.
     */
    private String content;

    public LocalActivityInfo() {
    }

    public LocalActivityInfo(Long id) {
        this.id = id;
    }

    public LocalActivityInfo(Long id, long myRoleId, String content) {
        this.id = id;
        this.myRoleId = myRoleId;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMyRoleId() {
        return myRoleId;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
