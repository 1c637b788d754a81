/*
 * Shows a full-screen, bottom-anchored reward picker for a live item's sender and reports the
 * choice through SelectListener. initPopupWindow() builds and shows the popup, labels it with the
 * sender's name and avatar, and gives six preset amount views and a custom-amount view their own
 * RewardClickLitener bound to the popup. Tapping the close view or the root view dismisses it.
 */
package com.zenvolio.app.module.live.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app3045.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

public class LiveContentRewardPop {


    public static void initPopupWindow(LiveItem liveItem, LayoutInflater layoutInflater, View targetView, final SelectListener listener) {
        final View view = layoutInflater.inflate(R.layout.layout_live_reward_publish, null);
        // The popup is sized to the whole screen and focusable, and the 0x66 alpha makes its
        // background semi-transparent black.
        final PopupWindow popupWindow = new PopupWindow(view, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        ColorDrawable dw = new ColorDrawable(0x66000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
        view.findViewById(R.id.tv1).setOnClickListener(new RewardClickLitener(popupWindow, listener));
        view.findViewById(R.id.tv2).setOnClickListener(new RewardClickLitener(popupWindow, listener));
        view.findViewById(R.id.tv3).setOnClickListener(new RewardClickLitener(popupWindow, listener));
        view.findViewById(R.id.tv4).setOnClickListener(new RewardClickLitener(popupWindow, listener));
        view.findViewById(R.id.tv5).setOnClickListener(new RewardClickLitener(popupWindow, listener));
        view.findViewById(R.id.tv6).setOnClickListener(new RewardClickLitener(popupWindow, listener));
        view.findViewById(R.id.otherCostTv).setOnClickListener(new RewardClickLitener(popupWindow, listener));
        view.findViewById(R.id.delPop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        CircleImageView ivHeader = (CircleImageView) view.findViewById(R.id.ivHeader);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(String.format("给%s打赏", liveItem.getSenderName()));
        // The inflater's context must be an Activity, or this cast throws ClassCastException.
        // Glide is then bound to that activity.
        Activity activity = (Activity) layoutInflater.getContext();
        Glide.with(activity).load(liveItem.getSenderImg()).transform(new CircleCropTransformation(activity)).into(ivHeader);
    }

    /**
     * Preset views carry their amount as a String tag; the custom view instead asks the listener
     * for another amount.
     */
    public static class RewardClickLitener implements View.OnClickListener {

        private SelectListener listener;
        private PopupWindow popupWindow;

        public RewardClickLitener(PopupWindow popupWindow, SelectListener listener) {
            this.listener = listener;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.tv1:
                case R.id.tv2:
                case R.id.tv3:
                case R.id.tv4:
                case R.id.tv5:
                case R.id.tv6:
                    // Only a positive parsed tag reaches rewardNum: "5" calls rewardNum(5.0), "0"
                    // calls nothing, and a non-numeric tag makes Double.valueOf throw
                    // NumberFormatException. A missing tag skips the callback, and when nothing
                    // throws the popup is still dismissed.
                    if (view.getTag() != null) {
                        String numStr = (String) view.getTag();
                        double num = Double.valueOf(numStr);
                        if (num > 0) {
                            if (listener != null) {
                                listener.rewardNum(num);
                            }
                        }
                    }
                    popupWindow.dismiss();
                    break;
                // The custom-amount path leaves the popup open; closing it is up to the listener
                // or the user.
                case R.id.otherCostTv:
                    if (listener != null) {
                        listener.rewardOtherNum();
                    }
                    break;
            }
        }
    }

    /**
     * rewardNum receives a positive preset amount, and rewardOtherNum is called when the user asks
     * for a custom amount.
     */
    public interface SelectListener {
        void rewardNum(double num);
        void rewardOtherNum();
    }
}
