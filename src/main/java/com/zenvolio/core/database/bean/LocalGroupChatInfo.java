/*
 * Caches one channel's detail text for a role, keyed by a long myRoleId and a string channelId,
 * under a nullable id.
 */
package com.zenvolio.core.database.bean;

/**
 * 群聊详情缓存
 */
public class LocalGroupChatInfo {

    private Long id;
    private long myRoleId;
    /**
     * A String, unlike the long keys used elsewhere, so comparisons must use equals, not ==.
     */
    private String channelId;
    /**
     * Opaque text stored unchanged; nothing here parses it or ties it to channelId.
     */
    private String channelDetail;

    public LocalGroupChatInfo() {
    }

    public LocalGroupChatInfo(Long id) {
        this.id = id;
    }

    public LocalGroupChatInfo(Long id, long myRoleId, String channelId, String channelDetail) {
        this.id = id;
        this.myRoleId = myRoleId;
        this.channelId = channelId;
        this.channelDetail = channelDetail;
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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelDetail() {
        return channelDetail;
    }

    public void setChannelDetail(String channelDetail) {
        this.channelDetail = channelDetail;
    }

}
