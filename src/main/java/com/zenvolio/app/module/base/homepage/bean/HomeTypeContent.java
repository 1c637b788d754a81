/*
 * Holds one home-page module as plain fields with getters and setters: its title and tail, its
 * layout type and sort position, the items it shows, and display flags such as image ratio, items
 * per row, scrolling, sliding, expand and collapse, rounded corners, combined style, full width
 * and font size. Nothing is computed or validated; every setter stores its argument as given and
 * every getter returns the stored value. The two item lists are stored and handed out as the same
 * references, so changing a returned list changes the module itself.
 */
package com.zenvolio.app.module.base.homepage.bean;

import java.util.List;

/**
 * 一个模块实体
 */
public class HomeTypeContent {
    private long id;
    private long iid;
    private HomeTitle title;//模块标题
    private HomeTail tail;
    private int type;//模块type 用于区分模块样式
    private int sortNum;//模块位置
    private int status;
    /**
     * The underscored name is kept, so its accessors are getCreate_time and setCreate_time.
     */
    private long create_time;
    /**
     * Null until setContent is called, so readers must handle a missing list as well as an empty
     * one.
     */
    private List<HomeItemContent> content;//模块ITEM数据
    private float percent;//图片之间占的控件百分比
    private int numOfRow;//一行展示的item数目
    private int scrollStyle;//一行有多个item时是否可以滑动浏览
    /**
     * The accessors drop the field's prefix: they are isSlide() and setSlide(boolean).
     */
    private boolean isSlide;//顶部的 比如banner是否是用轮播展示
    private boolean tiling;//一行有多个时是否可以通过点击下方按钮来展开收起
    /**
     * Like content, this list is null until set and is kept by reference.
     */
    private List<HomeItemContent> tailContent;//通过点击下方按钮收起的时候展示的内容
    private boolean setRadius;//一行有多个时是否设置4角角度
    private boolean combine;//一行有多个时是否是组合样式
    private boolean fullScreen;//是否充满宽度
    private int fontSize;//自定义字体大小

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public HomeTitle getTitle() {
        return title;
    }

    public void setTitle(HomeTitle title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<HomeItemContent> getContent() {
        return content;
    }

    public void setContent(List<HomeItemContent> content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public HomeTail getTail() {
        return tail;
    }

    public void setTail(HomeTail tail) {
        this.tail = tail;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<HomeItemContent> getTailContent() {
        return tailContent;
    }

    public void setTailContent(List<HomeItemContent> tailContent) {
        this.tailContent = tailContent;
    }

    public boolean isSlide() {
        return isSlide;
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    public boolean isTiling() {
        return tiling;
    }

    public void setTiling(boolean tiling) {
        this.tiling = tiling;
    }

    public int getScrollStyle() {
        return scrollStyle;
    }

    public void setScrollStyle(int scrollStyle) {
        this.scrollStyle = scrollStyle;
    }

    public int getNumOfRow() {
        return numOfRow;
    }

    public void setNumOfRow(int numOfRow) {
        this.numOfRow = numOfRow;
    }

    public boolean isSetRadius() {
        return setRadius;
    }

    public void setSetRadius(boolean setRadius) {
        this.setRadius = setRadius;
    }

    public boolean isCombine() {
        return combine;
    }

    public void setCombine(boolean combine) {
        this.combine = combine;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
