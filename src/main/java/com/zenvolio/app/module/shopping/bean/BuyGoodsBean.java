package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class BuyGoodsBean implements Serializable {

    private long id;
    private String property;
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

    public String getProperty() {
        return property;
    }

    public String getTitle() {
        return title;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
