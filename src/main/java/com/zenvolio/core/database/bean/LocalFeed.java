/*
 * Holds one feed record for a role: a source code, a feed id, a sending status code and the feed
 * body as a string, under a nullable id. Status is changed only by setSendingStatus or the full
 * constructor; nothing here moves it between states by itself.
 */
package com.zenvolio.core.database.bean;

/**
 * 动态缓存，包括发送失败和待重发的动态
 */
public class LocalFeed {

    private Long id;
    private long roleId;
    /**
     * fromType and sendingStatus are bare int codes with no range check, reading 0 when unset.
     */
    private int fromType;
    private long feedId;
    private int sendingStatus;
    /**
     * Opaque body text; no parsing or validation happens in this class.
     */
    private String feedString;

    public LocalFeed() {
    }

    public LocalFeed(Long id) {
        this.id = id;
    }

    public LocalFeed(Long id, long roleId, int fromType, long feedId, int sendingStatus, String feedString) {
        this.id = id;
        this.roleId = roleId;
        this.fromType = fromType;
        this.feedId = feedId;
        this.sendingStatus = sendingStatus;
        this.feedString = feedString;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getSendingStatus() {
        return sendingStatus;
    }

    public void setSendingStatus(int sendingStatus) {
        this.sendingStatus = sendingStatus;
    }

    public String getFeedString() {
        return feedString;
    }

    public void setFeedString(String feedString) {
        this.feedString = feedString;
    }

}
