/*
 * Read-only serializable match entry: id, a second iid, title, address, match time kept as a
 * string, and poster image. These are exposed through getters, with no setters.
 */
package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

public class GameItemContent implements Serializable {

    private long id;
    private long iid;
    private String title;
    private String address;
    private String matchtime;
    private String poster;

    public String getAddress() {
        return address;
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getMatchtime() {
        return matchtime;
    }

    public String getPoster() {
        return poster;
    }

    public String getTitle() {
        return title;
    }
}
