/*
 * Stores one content string for a long role key and an int module key, with a boxed nullable id.
 */
package com.zenvolio.core.database.bean;

/**
 * 资讯页 banner 缓存
 */
public class LocalArticleBanner {

    private Long id;
    private long roleid;
    /**
     * An int here, whereas LocalArticle keeps its moduleId as long; copying a long module value
     * into this field needs a narrowing cast that drops the high bits.
     */
    private int moduleid;
    private String content;

    public LocalArticleBanner() {
    }

    public LocalArticleBanner(Long id) {
        this.id = id;
    }

    public LocalArticleBanner(Long id, long roleid, int moduleid, String content) {
        this.id = id;
        this.roleid = roleid;
        this.moduleid = moduleid;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRoleid() {
        return roleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
