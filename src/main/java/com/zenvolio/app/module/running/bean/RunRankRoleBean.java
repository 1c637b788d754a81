package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

/**
 * Holds a nickname and an image path with getters only; both stay null unless filled from outside.
 */
public class RunRankRoleBean implements Serializable {

    private String nickname;
    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public String getNickname() {
        return nickname;
    }
}
