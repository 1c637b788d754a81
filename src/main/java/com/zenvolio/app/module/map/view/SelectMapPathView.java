/*
 * Builds in code a row of two equal-width text choices; show, dismiss and isShow work only through
 * the view's visibility.
 */
package com.zenvolio.app.module.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Choice of how a path is made on the run map: recorded along the way ("自动记录") or from marked
 * points ("手动标记"). Hidden until shown; a choice hides it again.
 */
public class SelectMapPathView extends LinearLayout {

    public interface ItemClick {
        void onTextClick();

        void onVideoClick();
    }

    private ItemClick itemClick;

    public SelectMapPathView(Context context) {
        this(context, null);
    }

    public SelectMapPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        // "自动记录" calls onTextClick, and "手动标记" calls onVideoClick.
        addChoice("自动记录", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view hides before the callback, even when no listener is set.
                dismiss();
                if (itemClick != null) {
                    itemClick.onTextClick();
                }
            }
        });
        addChoice("手动标记", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemClick != null) {
                    itemClick.onVideoClick();
                }
            }
        });
    }

    private void addChoice(String text, OnClickListener listener) {
        TextView choice = new TextView(getContext());
        choice.setText(text);
        choice.setGravity(Gravity.CENTER);
        choice.setPadding(24, 24, 24, 24);
        choice.setOnClickListener(listener);
        // Zero width with weight 1 gives each choice half the row; padding is 24 raw pixels.
        addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * May be null, in which case taps only hide the view.
     */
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
        return getVisibility() == VISIBLE;
    }
}
