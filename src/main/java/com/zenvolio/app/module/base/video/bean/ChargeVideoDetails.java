/*
 * Serializable detail record for one charged video. It holds the playback url, cost, coin count,
 * name, description, nickname, creation time, play count and cover path. It also holds a list of
 * ChargeVideoItemBean entries, the UserRole list of those who praised it, and praise and follow
 * flags. Most fields are getter-only, but coin, praise and praiseRoles have setters, so a screen
 * can change those three after a user action without rebuilding the record. Two separate ids are
 * kept, id and videoId, each with its own getter.
 */
package com.zenvolio.app.module.base.video.bean;

import java.util.List;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.io.Serializable;

public class ChargeVideoDetails implements Serializable {

    private String url;
    private double cost;
    private long id;
    private int coin;
    private String desc;
    private String name;
    private long createTime;
    private String nickname;
    private List<ChargeVideoItemBean> items;
    private long playTimes;
    private String imgPath;
    private List<UserRole> praiseRoles;
    private boolean praise;
    private boolean follow;
    private long videoId;

    public int getCoin() {
        return coin;
    }

    public double getCost() {
        return cost;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public List<ChargeVideoItemBean> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPlayTimes() {
        return playTimes;
    }

    public boolean getPraise() {
        return praise;
    }

    public List<UserRole> getPraiseRoles() {
        return praiseRoles;
    }

    public String getUrl() {
        return url;
    }

    public long getVideoId() {
        return videoId;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    /**
     * Stores the given list reference as is, without copying it, so later changes to that list
     * show through this record.
     */
    public void setPraiseRoles(List<UserRole> praiseRoles) {
        this.praiseRoles = praiseRoles;
    }
}
