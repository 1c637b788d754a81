/*
 * Holds one coupon notice as a nullable Long id, the receiving rid and a String content, with
 * empty, id-only and all-fields constructors and a getter and setter for each.
 */
package com.zenvolio.core.database.bean;

/**
 * 卡券消息 Bean
 */
public class DbCouponNotifyBean {
    private Long id;
    private long toRid; // 消息接收 rid
    private String content;

    public DbCouponNotifyBean() {
    }

    /**
     * Sets only id; toRid stays 0 and content null.
     */
    public DbCouponNotifyBean(Long id) {
        this.id = id;
    }

    public DbCouponNotifyBean(Long id, long toRid, String content) {
        this.id = id;
        this.toRid = toRid;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getToRid() {
        return toRid;
    }

    public void setToRid(long toRid) {
        this.toRid = toRid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
