/*
 * Holds one goods item as read from the server: name, title, images, a price and a real price,
 * commission, counts, a number and a type code. Apart from the setter for the in-shop flag, every
 * member only reads a field.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class Goods implements Serializable {

    private long id;
    private String name;
    private boolean isInShop;
    private String image;
    private double realPrice;
    private double price;
    private int cheer_count;
    private int sale_count;
    private boolean inShop;
    private double commission;
    private String poster_img;
    private int type;
    private String title;
    private int number;

    public int getCheer_count() {
        return cheer_count;
    }

    public double getCommission() {
        return commission;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getPoster_img() {
        return poster_img;
    }

    public double getPrice() {
        return price;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public int getSale_count() {
        return sale_count;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isInShop() {
        return inShop;
    }

    /**
     * Writes the inShop field, the one isInShop() reads, so the flag can be changed after the item
     * is loaded.
     */
    public void setIsInShop(boolean isInShop) {
        this.inShop = isInShop;
    }
}
