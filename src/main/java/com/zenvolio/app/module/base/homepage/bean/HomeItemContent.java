/*
 * Serializable data for one home-page entry, with fields for several kinds of content (leader,
 * trip, price, interest, counts), all read through getters. After creation only the praise state
 * can change: setIsPraise sets the flag, while setPraises and setPraiseNum replace the list and
 * the count separately. contentType, subType and subTag are plain ints with no values fixed in
 * this class.
 */
package com.zenvolio.app.module.base.homepage.bean;

import java.util.List;
import com.zenvolio.core.bean.OperateAction;

import java.io.Serializable;

public class HomeItemContent implements Serializable {

    private int sortColumn;
    private String title;
    private String image;
    private OperateAction action;
    private int praiseNum;
    /**
     * Kept equal to praise by setIsPraise; isPraise() returns praise, not this field.
     */
    private boolean isPraise;
    /**
     * Praise entries for this item, stored by reference; nothing ties the list to praiseNum, so
     * the count and the list size can differ.
     */
    private List<GoodsRecommendBean> praises;
    private int contentType;
    private List<String> labels;
    private String key;
    private int commentNum;
    /**
     * Flag read by isPraise(); setIsPraise writes it together with the isPraise field.
     */
    private boolean praise;
    /**
     * Start time as a preformatted string, held apart from the numeric startTime; neither is
     * derived from the other here.
     */
    private String formatStartTime;
    private long leaderRid;
    private String leaderName;
    private String leaderHead;
    private long startTime;
    private String address;
    private String desc;
    private int days;
    private int browseCount;
    private double price;
    private String util;
    private int joinNumber;
    private int leaderSex;
    private String leaderLabel;
    private int fansNum;
    private String levelIcon;
    private long iid;
    private String iname;
    private String costv2;
    private long createTime;
    private String begAddr;
    private int tripDur;
    private int subType;
    private int subTag;

    public OperateAction getAction() {
        return action;
    }

    public String getAddress() {
        return address;
    }

    public String getBegAddr() {
        return begAddr;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCostv2() {
        return costv2;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDays() {
        return days;
    }

    public String getDesc() {
        return desc;
    }

    public int getFansNum() {
        return fansNum;
    }

    public String getFormatStartTime() {
        return formatStartTime;
    }

    public long getIid() {
        return iid;
    }

    public String getImage() {
        return image;
    }

    public String getIname() {
        return iname;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public String getKey() {
        return key;
    }

    public List<String> getLabels() {
        return labels;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public String getLeaderLabel() {
        return leaderLabel;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public long getLeaderRid() {
        return leaderRid;
    }

    public int getLeaderSex() {
        return leaderSex;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public List<GoodsRecommendBean> getPraises() {
        return praises;
    }

    public double getPrice() {
        return price;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSubTag() {
        return subTag;
    }

    public int getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public int getTripDur() {
        return tripDur;
    }

    public String getUtil() {
        return util;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Writes both flags, so after this call the isPraise field and praise agree, whichever one a
     * reader or serializer uses.
     */
    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
        this.praise = isPraise;
    }

    public void setPraises(List<GoodsRecommendBean> praises) {
        this.praises = praises;
    }

    /**
     * Stored as given; nothing recomputes it from praises.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
