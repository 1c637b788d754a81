/*
 * Holds a module title's display data as plain fields with getters and setters: a show type, a
 * description, main and sub text, an OperateAction and the leftShow flag. Nothing is checked or
 * derived, and each setter stores its argument unchanged.
 */
package com.zenvolio.app.module.base.homepage.bean;

import com.zenvolio.core.bean.OperateAction;

public class HomeTitle {
    private int showType;
    private String desc;
    private String text;
    /**
     * Stays null until setAction is called; callers must check it before handling the action.
     */
    private OperateAction action;
    private String subText;
    private int leftShow;//当tab为一行时，是否开启左边的模块名称显示 1开启

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public OperateAction getAction() {
        return action;
    }

    public void setAction(OperateAction action) {
        this.action = action;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public int getLeftShow() {
        return leftShow;
    }

    public void setLeftShow(int leftShow) {
        this.leftShow = leftShow;
    }
}
