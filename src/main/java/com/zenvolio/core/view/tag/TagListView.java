/*
 * Keeps a list of Tag objects in step with one TagView child per tag. addTag builds each child,
 * and a tap in delete mode removes it again. onMeasure and onLayout run the same wrapping pass:
 * children go left to right with spacing between them. A new line starts when the next child would
 * cross the right padding, so the line breaks found while measuring match the positions laid out.
 * Children that are GONE take no room.
 */
package com.zenvolio.core.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out left to right, wrapping onto new lines. A tap on a tag goes to the
 * OnTagClickListener; in delete mode the tapped tag is also taken out of the list.
 */
public class TagListView extends ViewGroup {
    /**
     * Same order as the child views. A tag is removed by identity, since Tag does not override
     * equals.
     */
    private final List<Tag> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private boolean deleteMode;
    /**
     * Gap between tags on a line and between lines, 6dp.
     */
    private int spacing;

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(6);
    }

    /**
     * Converts dp to pixels, truncating toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * Replaces all tags. Null just clears them.
     */
    public void setTags(List<Tag> list) {
        clearTag();
        if (list != null) {
            for (Tag tag : list) {
                addTag(tag);
            }
        }
    }

    public void clearTag() {
        tags.clear();
        removeAllViews();
    }

    public void addTag(final Tag tag) {
        tags.add(tag);
        final TagView tagView = new TagView(getContext());
        tagView.setText(tag.getTitle());
        tagView.setGravity(Gravity.CENTER);
        tagView.setChecked(tag.isChecked());
        if (tag.getTextSize() > 0) {
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.getTextSize());
        }
        if (tag.getTextColorResId() != 0) {
            tagView.setTextColor(tag.getTextColorResId());
        }
        if (tag.getBackgroundResId() != 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }
        int top = tag.isPadding() ? dp(tag.getPaddingTop()) : tagView.getPaddingTop();
        int bottom = tag.isPadding() ? dp(tag.getPaddingButtom()) : tagView.getPaddingBottom();
        tagView.setPadding(dp(tag.getPaddingLeft()), top, dp(tag.getPaddingRight()), bottom);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is removed before the listener runs, so in delete mode the listener gets
                // a tag already out of the list and a view already detached.
                if (deleteMode) {
                    tags.remove(tag);
                    removeView(tagView);
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView, tag);
                }
            }
        });
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width sets no limit, so all tags stay on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 keeps at least one tag on each line, even one wider than the available width.
            // Example: available 100, spacing 6, widths 40, 40, 40: x goes to 46, then 92, and the
            // third tag needs 92 + 40 > 100, so it wraps.
            if (x > 0 && x + w > available) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // x carries a trailing spacing after each tag, and usedWidth drops it again.
            x += w + spacing;
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is kept. Otherwise the width is the widest line plus the paddings.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in local coordinates. Because x starts at paddingLeft, this test equals the
        // one in onMeasure, so lines break at the same tags.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
