/*
 * Serializable detail record of one goods item: id, name, image, price and realPrice, commission,
 * type, a cheer count, a praise flag, a list of GoodsRecommendBean praise entries and one
 * GoodsRecommendBean for recommend text. Every field except isPraise has a getter. Only the praise
 * flag, the praise list and the cheer count have setters, so a caller can change praise state and
 * counts in place.
 */
package com.zenvolio.app.module.shopping.bean;

import com.zenvolio.app.module.base.homepage.bean.GoodsRecommendBean;
import java.util.List;

import java.io.Serializable;

public class GoodsDetails implements Serializable {

    private long id;
    private int cheer_count;
    /**
     * Holds the same value as praise whenever it is set through setIsPraise; no getter reads it.
     */
    private boolean isPraise;
    private List<GoodsRecommendBean> praises;
    private String name;
    private String image;
    private double realPrice;
    private double price;
    private boolean praise;
    private GoodsRecommendBean recommendTextBean;
    private double commission;
    private int type;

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

    public List<GoodsRecommendBean> getPraises() {
        return praises;
    }

    public double getPrice() {
        return price;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public GoodsRecommendBean getRecommendTextBean() {
        return recommendTextBean;
    }

    public int getType() {
        return type;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Writes both flags because isPraise() returns the praise field, not this one; setting only
     * isPraise would leave isPraise() unchanged.
     */
    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
        this.praise = isPraise;
    }

    public void setPraises(List<GoodsRecommendBean> praises) {
        this.praises = praises;
    }

    public void setCheer_count(int cheer_count) {
        this.cheer_count = cheer_count;
    }
}
