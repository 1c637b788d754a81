/*
 * Holds one merchant message as plain mutable fields with a getter and setter for each, plus
 * no-argument, primary_id-only and all-fields constructors. Every numeric field uses a boxed type,
 * so any of them reads as null until set. Two identifiers sit side by side: id is a Long while
 * primary_id is a String. Nothing here checks values or ties one field to another.
 */
package com.zenvolio.core.database.bean;

/**
 * 商家消息
 */
public class BusinessMessage {
    /** id */
    private Long id;

    /** 类型 */
    private Integer type;

    /** 消息标题 */
    private String title;

    /** 物品的图片 */
    private String goodImg;

    /** 消息描述 */
    private String desc;

    /** 是否已读 */
    private Integer isRead;

    /** 业务ID */
    private String businessDetailId;

    /** 时间 */
    private Long time;

    /** 商家syscode */
    private Integer syscode;

    /** 商家Rid */
    private Long rid;

    /** 类型名称 */
    private String typeName;

    /** 运单号 */
    private String transportNumber;

    /** 运单公司 */
    private String transportCompany;

    /** id */
    private String primary_id;

    /** 额外信息 */
    private String extra;

    /**
     * Leaves every field null.
     */
    public BusinessMessage() {
    }

    /**
     * Only primary_id is set; id and all other fields stay null.
     */
    public BusinessMessage(String primary_id) {
        this.primary_id = primary_id;
    }

    /**
     * Arguments follow field declaration order; several neighbours share a type, such as the
     * String run title, goodImg, desc, so a swapped pair still compiles.
     */
    public BusinessMessage(Long id, Integer type, String title, String goodImg,
            String desc, Integer isRead, String businessDetailId, Long time,
            Integer syscode, Long rid, String typeName, String transportNumber,
            String transportCompany, String primary_id, String extra) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.goodImg = goodImg;
        this.desc = desc;
        this.isRead = isRead;
        this.businessDetailId = businessDetailId;
        this.time = time;
        this.syscode = syscode;
        this.rid = rid;
        this.typeName = typeName;
        this.transportNumber = transportNumber;
        this.transportCompany = transportCompany;
        this.primary_id = primary_id;
        this.extra = extra;
    }

    /**
     * Returns null until set by the setter or the all-fields constructor.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public void setGoodImg(String goodImg) {
        this.goodImg = goodImg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns an Integer that may be null; unboxing it into an int throws NullPointerException.
     */
    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getBusinessDetailId() {
        return businessDetailId;
    }

    public void setBusinessDetailId(String businessDetailId) {
        this.businessDetailId = businessDetailId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * An Integer here, while BusinessMessageConversation keeps syscode as a plain int, so passing
     * an unset value from here into that setter throws NullPointerException on unboxing.
     */
    public Integer getSyscode() {
        return syscode;
    }

    public void setSyscode(Integer syscode) {
        this.syscode = syscode;
    }

    public Long getRid() {
        return rid;
    }

    public void setRid(Long rid) {
        this.rid = rid;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTransportNumber() {
        return transportNumber;
    }

    public void setTransportNumber(String transportNumber) {
        this.transportNumber = transportNumber;
    }

    public String getTransportCompany() {
        return transportCompany;
    }

    public void setTransportCompany(String transportCompany) {
        this.transportCompany = transportCompany;
    }

    /**
     * Returns the String key set by the single-argument constructor, independent of the Long id.
     */
    public String getPrimary_id() {
        return primary_id;
    }

    public void setPrimary_id(String primary_id) {
        this.primary_id = primary_id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
