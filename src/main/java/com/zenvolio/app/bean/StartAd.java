/*
 * A serializable start ad with an image and a proto string, both read-only.
 */
package com.zenvolio.app.bean;

import java.io.Serializable;

public class StartAd implements Serializable {

    private String image;
    private String proto;

    public String getImage() {
        return image;
    }

    public String getProto() {
        return proto;
    }
}
