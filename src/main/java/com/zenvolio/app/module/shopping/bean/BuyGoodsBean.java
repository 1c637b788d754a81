/*
 * Holds one item being bought: its id, title, image, price, a property map and two counts. Only
 * num can be changed after it is read.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;
import java.util.Map;

public class BuyGoodsBean implements Serializable {

    private long id;
    private Map<String, String> property;
    private int num;
    private String title;
    private int leftNum;
    private double price;
    private String image;

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public int getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public Map<String, String> getProperty() {
        return property;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores any int as given, without comparing it to leftNum.
     */
    public void setNum(int num) {
        this.num = num;
    }
}
