package com.zenvolio.core.bean;

import java.io.Serializable;

/**
 * What a web page or operation gives to share: title, description, image and link.
 */
public class OperateShareMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Getters only; any field the page leaves out stays null.
     */
    private String title;
    private String desc;
    private String imgUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
