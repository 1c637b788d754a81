/*
 * Serializable game list entry of four strings, name, address, time and image, each with a getter
 * and none with a setter.
 */
package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

public class GameListBean implements Serializable {

    private String name;
    private String address;
    private String time;
    private String image;

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
