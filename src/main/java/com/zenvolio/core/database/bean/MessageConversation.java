/*
 * Serializable record of one conversation with 20 fields: a nullable id, a channelId string, role
 * keys, display name and avatar, pin order, the latest message's time, text and type, notify and
 * mention flags, unread count, draft and group status. All accessors only read or write their
 * field, so counters such as unreadNumber change only when a caller sets them. No serialVersionUID
 * is declared, so the Java runtime computes one from the class shape, and changing any field makes
 * older serialized copies fail to read back.
 */
package com.zenvolio.core.database.bean;

/**
 * 聊天会话
 */
public class MessageConversation implements java.io.Serializable {

    /**
     * Boxed and nullable; the one-argument constructor sets only this, leaving every other field
     * at 0, false or null.
     */
    private Long id;
    /**
     * String key, compared with equals rather than ==.
     */
    private String channelId;
    private long roleId;
    private int type;
    private String avatar;
    private String name;
    /**
     * Plain int with no range check, reading 0 when unset.
     */
    private int topOrder;
    private long latestMsgTime;
    private String latestMsgDesc;
    private int latestMsgType;
    /**
     * Primitive booleans read false until set; their accessors use the getIs and setIs prefixes,
     * for example getIsNotify and setIsNotify.
     */
    private boolean isNotify;
    /**
     * Stored as given: no increment, reset or lower bound at zero exists here, so a negative value
     * set by a caller is kept.
     */
    private int unreadNumber;
    private String draft;
    private boolean isMentioned;
    /**
     * A single String, not a list type; any splitting into ids must be done by the caller.
     */
    private String atMsgIdList;
    private boolean isGroupSavedToContactList;
    /**
     * Separate from roleId; neither is set from the other.
     */
    private long receiveRoleId;
    /**
     * Bare int code with no range check, 0 when unset.
     */
    private int existInChannelStatus;
    private String label;
    private String fromInterestName;

    public MessageConversation() {
    }

    public MessageConversation(Long id) {
        this.id = id;
    }

    /**
     * Takes all 20 fields by position. Several arguments share a type, such as the booleans
     * isNotify, isMentioned and isGroupSavedToContactList, so swapping two compiles and stores
     * values in the wrong fields.
     */
    public MessageConversation(Long id, String channelId, long roleId, int type, String avatar, String name, int topOrder, long latestMsgTime, String latestMsgDesc, int latestMsgType, boolean isNotify, int unreadNumber, String draft, boolean isMentioned, String atMsgIdList, boolean isGroupSavedToContactList, long receiveRoleId, int existInChannelStatus, String label, String fromInterestName) {
        this.id = id;
        this.channelId = channelId;
        this.roleId = roleId;
        this.type = type;
        this.avatar = avatar;
        this.name = name;
        this.topOrder = topOrder;
        this.latestMsgTime = latestMsgTime;
        this.latestMsgDesc = latestMsgDesc;
        this.latestMsgType = latestMsgType;
        this.isNotify = isNotify;
        this.unreadNumber = unreadNumber;
        this.draft = draft;
        this.isMentioned = isMentioned;
        this.atMsgIdList = atMsgIdList;
        this.isGroupSavedToContactList = isGroupSavedToContactList;
        this.receiveRoleId = receiveRoleId;
        this.existInChannelStatus = existInChannelStatus;
        this.label = label;
        this.fromInterestName = fromInterestName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTopOrder() {
        return topOrder;
    }

    public void setTopOrder(int topOrder) {
        this.topOrder = topOrder;
    }

    public long getLatestMsgTime() {
        return latestMsgTime;
    }

    public void setLatestMsgTime(long latestMsgTime) {
        this.latestMsgTime = latestMsgTime;
    }

    public String getLatestMsgDesc() {
        return latestMsgDesc;
    }

    public void setLatestMsgDesc(String latestMsgDesc) {
        this.latestMsgDesc = latestMsgDesc;
    }

    public int getLatestMsgType() {
        return latestMsgType;
    }

    public void setLatestMsgType(int latestMsgType) {
        this.latestMsgType = latestMsgType;
    }

    public boolean getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    public int getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean getIsMentioned() {
        return isMentioned;
    }

    public void setIsMentioned(boolean isMentioned) {
        this.isMentioned = isMentioned;
    }

    public String getAtMsgIdList() {
        return atMsgIdList;
    }

    public void setAtMsgIdList(String atMsgIdList) {
        this.atMsgIdList = atMsgIdList;
    }

    public boolean getIsGroupSavedToContactList() {
        return isGroupSavedToContactList;
    }

    public void setIsGroupSavedToContactList(boolean isGroupSavedToContactList) {
        this.isGroupSavedToContactList = isGroupSavedToContactList;
    }

    public long getReceiveRoleId() {
        return receiveRoleId;
    }

    public void setReceiveRoleId(long receiveRoleId) {
        this.receiveRoleId = receiveRoleId;
    }

    public int getExistInChannelStatus() {
        return existInChannelStatus;
    }

    public void setExistInChannelStatus(int existInChannelStatus) {
        this.existInChannelStatus = existInChannelStatus;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFromInterestName() {
        return fromInterestName;
    }

    public void setFromInterestName(String fromInterestName) {
        this.fromInterestName = fromInterestName;
    }

}
