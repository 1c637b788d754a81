/*
 * Serializable entry of a title, an image and a phone number, each exposed only through a getter.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class SosPhone implements Serializable {

    private String title;
    private String image;
    private String phone;

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }
}
