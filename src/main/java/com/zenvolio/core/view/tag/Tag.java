/*
 * Holds one tag's title, checked state and look as plain fields. TagListView.addTag reads them
 * once when it builds the tag's TagView, so changing a Tag later does not alter a view that was
 * already added.
 */
package com.zenvolio.core.view.tag;

/**
 * One tag of a TagListView: its title and how it looks. Sizes are in sp (text) and dp
 * (paddings); top and bottom paddings apply only with setPadding(true). textColorResId holds a
 * colour value, as its callers pass.
 */
public class Tag {
    /**
     * Not read by TagListView.
     */
    private int id;
    private String title;
    /**
     * Copied into the TagView's checked state when the tag is added. A tap does not change this
     * field.
     */
    private boolean checked;
    /**
     * 0 keeps the TagView's default background.
     */
    private int backgroundResId;
    /**
     * 0 keeps the default text colour. Any other value goes to TextView.setTextColor as a colour.
     */
    private int textColorResId;
    /**
     * 0 or less keeps the default text size.
     */
    private float textSize;
    /**
     * Left and right paddings are always applied after conversion from dp, so the default 0 gives
     * no side padding.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingButtom;
    /**
     * When false, paddingTop and paddingButtom are ignored and the TagView keeps its own top and
     * bottom padding.
     */
    private boolean padding;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public int getTextColorResId() {
        return textColorResId;
    }

    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingButtom() {
        return paddingButtom;
    }

    public void setPaddingButtom(int paddingButtom) {
        this.paddingButtom = paddingButtom;
    }

    public boolean isPadding() {
        return padding;
    }

    public void setPadding(boolean padding) {
        this.padding = padding;
    }
}
