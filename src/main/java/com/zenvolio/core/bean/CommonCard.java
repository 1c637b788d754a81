/*
 * A Serializable holder for one card's type, title, description, image, tap action, distribution
 * flag and an array of URLs, with a plain getter and setter for each field.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

/**
 * An information card (shared in chat, feeds and share dialogs): type, title, description, image and the OperateAction JSON to run on tap.
 */
public class CommonCard implements Serializable {

    /**
     * A fixed id keeps earlier serialized cards readable after changes that stay compatible with
     * Java serialization.
     */
    private static final long serialVersionUID = 1L;

    private int cardType;
    private String cardTitle;
    private String cardDescr;
    private String cardImage;
    private String cardClick;
    private boolean distribution;
    /**
     * getUrls and setUrls hand the array itself in and out, so changing its elements outside this
     * class changes the card.
     */
    private String[] urls;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDescr() {
        return cardDescr;
    }

    public void setCardDescr(String cardDescr) {
        this.cardDescr = cardDescr;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardClick() {
        return cardClick;
    }

    public void setCardClick(String cardClick) {
        this.cardClick = cardClick;
    }

    public boolean isDistribution() {
        return distribution;
    }

    public void setDistribution(boolean distribution) {
        this.distribution = distribution;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
