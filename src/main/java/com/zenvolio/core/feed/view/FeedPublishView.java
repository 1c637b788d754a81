/*
 * A row of three text items, built in code, that stays hidden until show() is called. show and
 * dismiss only switch visibility, and isShow reads it back. A click first hides the row, then
 * compares the clicked view with the kept items and calls the matching ItemClick method.
 */
package com.zenvolio.core.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.util.DeviceUtils;

/**
 * The publish menu over a feed list: text, images or video. It starts hidden; picking an item
 * hides it and tells the listener.
 */
public class FeedPublishView extends LinearLayout implements View.OnClickListener {

    public interface ItemClick {
        void onTextClick();

        void onImageClick();

        void onVideoClick();
    }

    /**
     * Kept so onClick can tell the clicked item by identity.
     */
    private TextView tvText;
    private TextView tvImage;
    private TextView tvVideo;
    private ItemClick itemClick;

    public FeedPublishView(Context context) {
        this(context, null);
    }

    public FeedPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        tvText = addItem("文字");
        tvImage = addItem("图片");
        tvVideo = addItem("视频");
        setVisibility(GONE);
    }

    private TextView addItem(String label) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dip2px(16);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(this);
        // Width 0 with weight 1 gives each of the three items an equal share of the row.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    public void setOnItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public boolean isShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // The menu hides before the listener check, so a click closes it even when no listener is
        // set.
        dismiss();
        if (itemClick == null) {
            return;
        }
        if (v == tvText) {
            itemClick.onTextClick();
        } else if (v == tvImage) {
            itemClick.onImageClick();
        } else if (v == tvVideo) {
            itemClick.onVideoClick();
        }
    }
}
