/*
 * Keeps one content string for a long cid, under a boxed id that may be null.
 */
package com.zenvolio.core.database.bean;

/**
 * 圈子成员缓存
 */
public class LocalClubMember {

    private Long id;
    private long cid;
    /**
     * Opaque text stored unchanged; it is null after the no-argument or id-only constructor.
     */
    private String content;

    public LocalClubMember() {
    }

    public LocalClubMember(Long id) {
        this.id = id;
    }

    public LocalClubMember(Long id, long cid, String content) {
        this.id = id;
        this.cid = cid;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
