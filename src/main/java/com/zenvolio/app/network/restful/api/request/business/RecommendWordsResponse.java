/*
 * Reply of the recommendation list. recommends holds one Recommends entry per item, and images
 * holds a list of Strings; both are read through getters. Recommends is a static nested holder
 * with one private field per value and a getter and setter for each. Some of its fields use
 * camelCase names and others use underscores.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RecommendWordsResponse extends AbstractResponse {


    /**
     * Both lists stay null until they are set, so getRecommends and getImages can return null when
     * the reply lacks those entries.
     */
    private List<Recommends> recommends;
    private List<String> images;

    public void setRecommends(List<Recommends> recommends) {
        this.recommends = recommends;
    }

    public List<Recommends> getRecommends() {
        return recommends;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * One recommendation entry. Its primitive fields read 0 or false when never set.
     */
    public static class Recommends {

        private long id;
        private long iid;
        private long rid;
        /**
         * goods_id, and img_path below, keep their underscores in both the field name and the
         * accessor names, unlike the camelCase fields around them.
         */
        private long goods_id;
        private String content;
        private int cheerCount;
        private boolean isPraise;//是否已赞
        private long createTime;
        private String nickname;
        private String img_path;
        /**
         * sex and level are plain ints. This class applies no range check to them.
         */
        private int sex;
        private int level;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * The getter is named isPraise, but the setter is setIsPraise, so code that changes this
         * flag must call setIsPraise.
         */
        public boolean isPraise() {
            return isPraise;
        }

        public void setIsPraise(boolean isPraise) {
            this.isPraise = isPraise;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIid(long iid) {
            this.iid = iid;
        }

        public void setRid(long rid) {
            this.rid = rid;
        }

        public void setGoods_id(long goods_id) {
            this.goods_id = goods_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCheerCount(int cheerCount) {
            this.cheerCount = cheerCount;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setImg_path(String img_path) {
            this.img_path = img_path;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public long getId() {
            return id;
        }

        public long getIid() {
            return iid;
        }

        public long getRid() {
            return rid;
        }

        public long getGoods_id() {
            return goods_id;
        }

        public String getContent() {
            return content;
        }

        public int getCheerCount() {
            return cheerCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImg_path() {
            return img_path;
        }

        public int getSex() {
            return sex;
        }
    }
}
