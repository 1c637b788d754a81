/*
 * Serializable holder for a goods comment's text and its list of image strings; it has setters
 * only and no getters.
 */
package com.zenvolio.app.module.shopping.bean;

import java.util.List;

import java.io.Serializable;

public class GoodsCommentContent implements Serializable {

    private String text;
    private List<String> image;

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }
}
