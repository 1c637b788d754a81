/*
 * Serializable record of one praise entry, kept in HomeItemContent's praises list: rid, image path
 * and interest id, plus content, nickname and creation time. Only rid and img_path have setters;
 * the other four fields are read through getters alone.
 */
package com.zenvolio.app.module.base.homepage.bean;

import java.io.Serializable;

public class GoodsRecommendBean implements Serializable {

    private long rid;
    private String img_path;
    private long interest_id;

    public String getImg_path() {
        return img_path;
    }

    public long getInterest_id() {
        return interest_id;
    }

    public long getRid() {
        return rid;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    private String content;
    private String nickname;
    private long createTime;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNickname() {
        return nickname;
    }
}
