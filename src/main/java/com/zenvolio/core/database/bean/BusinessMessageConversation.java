/*
 * Holds one merchant conversation summary as mutable fields with a getter and setter each, plus
 * empty, id-only and all-fields constructors. syscode, latestMsgTime and unreadNumber are
 * primitives that default to 0, while id, avatar, name, latestMsgDesc and rid default to null.
 */
package com.zenvolio.core.database.bean;

/**
 * 商家会话
 */
public class BusinessMessageConversation {

    /** id */
    private String id;

    /** 商家SysCode */
    private int syscode;

    /** 商家头像 */
    private String avatar;

    /** 商家名称 */
    private String name;

    /** 最新消息时间 */
    private long latestMsgTime;

    /** 最新消息描述 */
    private String latestMsgDesc;

    /** 未读数 */
    private int unreadNumber;

    /**
     * Boxed Long, so it can be null even while the other numeric fields hold 0.
     */
    private Long rid;

    public BusinessMessageConversation() {}

    /**
     * Sets only id; the numeric fields stay 0 and rid stays null.
     */
    public BusinessMessageConversation(String id) {
        this.id = id;
    }

    /**
     * Takes arguments in field order; rid is the only numeric argument that accepts null.
     */
    public BusinessMessageConversation(String id, int syscode, String avatar, String name,
            long latestMsgTime, String latestMsgDesc, int unreadNumber, Long rid) {
        this.id = id;
        this.syscode = syscode;
        this.avatar = avatar;
        this.name = name;
        this.latestMsgTime = latestMsgTime;
        this.latestMsgDesc = latestMsgDesc;
        this.unreadNumber = unreadNumber;
        this.rid = rid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSyscode() {
        return syscode;
    }

    public void setSyscode(int syscode) {
        this.syscode = syscode;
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

    public int getUnreadNumber() {
        return unreadNumber;
    }

    /**
     * No bounds are enforced; a negative count is stored as given.
     */
    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

    public Long getRid() {
        return rid;
    }

    public void setRid(Long rid) {
        this.rid = rid;
    }
}
