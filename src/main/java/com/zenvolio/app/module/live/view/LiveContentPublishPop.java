/*
 * Builds a bottom popup row of equal-width text buttons in code and shows it at once. Each button
 * dismisses the popup and then calls one SelectListener method. The first four buttons always
 * appear and the last two only when isHost is true, so the row has four or six buttons. The popup
 * is returned so the caller can dismiss it itself.
 */
package com.zenvolio.app.module.live.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Menu of what can be added to a live's content: text, a picture, a voice or a video; the host can
 * also add recommended goods and go live.
 */
public class LiveContentPublishPop {

    public interface SelectListener {
        void addImageListener();

        void addAudioListener();

        void addVideoListener();

        void addTextListener();

        void addBusinessListener();

        void addLiveListener();
    }

    public static PopupWindow initPopupWindow(boolean isHost, LayoutInflater layoutInflater, View anchor,
                                              final SelectListener listener) {
        LinearLayout menu = new LinearLayout(layoutInflater.getContext());
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackgroundColor(Color.WHITE);
        // Width matches the parent and height wraps the row; true makes the popup focusable, so it
        // takes key input such as Back.
        final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addItem(menu, popupWindow, "文字", new Runnable() {
            @Override
            public void run() {
                listener.addTextListener();
            }
        });
        addItem(menu, popupWindow, "图片", new Runnable() {
            @Override
            public void run() {
                listener.addImageListener();
            }
        });
        addItem(menu, popupWindow, "语音", new Runnable() {
            @Override
            public void run() {
                listener.addAudioListener();
            }
        });
        addItem(menu, popupWindow, "视频", new Runnable() {
            @Override
            public void run() {
                listener.addVideoListener();
            }
        });
        if (isHost) {
            addItem(menu, popupWindow, "推荐", new Runnable() {
                @Override
                public void run() {
                    listener.addBusinessListener();
                }
            });
            addItem(menu, popupWindow, "直播", new Runnable() {
                @Override
                public void run() {
                    listener.addLiveListener();
                }
            });
        }
        // A background drawable together with outside touchable lets a touch outside the popup
        // dismiss it, and the transparent color keeps the menu's own white.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // The anchor only supplies the window; the popup sits at that window's bottom with no
        // offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    private static void addItem(LinearLayout menu, final PopupWindow popupWindow, String text, final Runnable action) {
        TextView item = new TextView(menu.getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // Padding is 32 raw pixels, not dp, so the button height changes with screen density.
        item.setPadding(0, 32, 0, 32);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before running the action closes the menu before whatever the action
                // opens.
                popupWindow.dismiss();
                action.run();
            }
        });
        // Zero width with weight 1 gives every button an equal share of the row.
        menu.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
