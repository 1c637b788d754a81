/*
 * Builds in code a horizontal row of five equal-width text choices. show, dismiss and isShow work
 * only through the view's visibility. Each tap passes its index to one ItemClick method.
 */
package com.zenvolio.app.module.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Publish menu over the global map: what to publish at the current place (text with pictures,
 * video, a recorded video, a live), and a close button. Hidden until shown.
 */
public class GlobalMapPublishView extends LinearLayout {

    public interface ItemClick {
        void onTextClick();

        void onImageClick();

        void onVideoClick();

        void onLiveVideoClick();

        void onCloseClick();
    }

    private ItemClick itemClick;

    public GlobalMapPublishView(Context context) {
        this(context, null);
    }

    public GlobalMapPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        // The index given here picks the callback in addChoice: 0 calls onTextClick, 1
        // onImageClick, 2 onVideoClick and 3 onLiveVideoClick, and any other value closes the
        // view.
        addChoice("图文", 0);
        addChoice("视频", 1);
        addChoice("拍摄", 2);
        addChoice("直播", 3);
        addChoice("关闭", 4);
    }

    private void addChoice(String text, final int which) {
        TextView choice = new TextView(getContext());
        choice.setText(text);
        choice.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        choice.setPadding(16, 24, 16, 24);
        choice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and the close choice does not hide the
                // view either.
                if (itemClick == null) {
                    return;
                }
                switch (which) {
                    case 0:
                        itemClick.onTextClick();
                        break;
                    case 1:
                        itemClick.onImageClick();
                        break;
                    case 2:
                        itemClick.onVideoClick();
                        break;
                    case 3:
                        itemClick.onLiveVideoClick();
                        break;
                    default:
                        // The close choice hides the view before telling the listener.
                        dismiss();
                        itemClick.onCloseClick();
                        break;
                }
            }
        });
        // Zero width with weight 1 splits the row equally among the five choices.
        addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Each click reads this field at tap time, so a replaced listener takes effect on the next
     * tap.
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
