/*
 * Shows a bottom popup for choosing what to add (text, audio, image, video or a business entry)
 * and forwards the choice to a SelectAddMakerListener. The three initPopupWindow overloads all
 * lead into the eight-argument one. That overload inflates the layout, shows it at once, hides the
 * rows whose flags are false and wires each row to one listener method. Every row click, cancel
 * included, dismisses the popup, so one popup delivers at most one choice.
 */
package com.zenvolio.core.media.util;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvolio.core.R;

/**
 * 类描述
 * <p>公用的媒体内容操作（比如统一的添加图标）</p>
 */
public class MediaOperateUtils {


    /**
     * Shows all four media rows but not the business row: the four true flags go to the
     * seven-argument overload, which passes isShowBusiness as false.
     */
    public static void initPopupWindow(LayoutInflater inflater, View locationView, final MediaOperateUtils.SelectAddMakerListener listener) {
        initPopupWindow(inflater, locationView, listener,true,true,true,true);
    }

    /**
     * The popup is focusable (last constructor argument true) and is placed at the bottom centre
     * of the window that locationView belongs to, with both offsets 0.
     */
    public static void initPopupWindow(LayoutInflater inflater, View locationView, final MediaOperateUtils.SelectAddMakerListener listener, boolean showTxt,boolean showAudio,boolean showImage,boolean showVideo,boolean isShowBusiness) {
        View view = inflater.inflate(R.layout.dialog_map_add_maker, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // 设置背景颜色
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // Fully transparent, so only the inflated layout's own background is visible.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(locationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Rows are hidden after the popup is shown; a GONE row takes no space, so the remaining
        // rows close up.
        if(!isShowBusiness){
            view.findViewById(R.id.addBusinessFl).setVisibility(View.GONE);
        }
        if(!showTxt){
            view.findViewById(R.id.addTxtFl).setVisibility(View.GONE);
        }
        if(!showAudio){
            view.findViewById(R.id.addAudioFl).setVisibility(View.GONE);
        }
        if(!showImage){
            view.findViewById(R.id.addImgFl).setVisibility(View.GONE);
        }
        if(!showVideo){
            view.findViewById(R.id.addVideoFl).setVisibility(View.GONE);
        }

        // Click listeners are attached to hidden rows as well; a null listener is allowed, and a
        // click then only dismisses the popup.
        view.findViewById(R.id.addImgFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addImageListener();
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.addAudioFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addAudioListener();
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.addVideoFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addVideoListener();
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.addTxtFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addTextListener();
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.addBusinessFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addBusinessListener();
                }
                popupWindow.dismiss();
            }
        });
        // Cancel dismisses without calling the listener.
        view.findViewById(R.id.cacelFL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Same as the full overload with the business row hidden; for example (…, true, false, true,
     * true) shows only the text, image and video rows.
     */
    public static void initPopupWindow(LayoutInflater inflater, View locationView, final MediaOperateUtils.SelectAddMakerListener listener, boolean showTxt,boolean showAudio,boolean showImage,boolean showVideo) {
        initPopupWindow(inflater, locationView, listener,showTxt,showAudio,showImage,showVideo,false);

    }

    /**
     * 选择添加媒体信息的监听（添加的内容相同不同）
     */
    public interface SelectAddMakerListener {

        /**
         * Each method is called from the matching row's click on the UI thread, just before the
         * popup is dismissed.
         */
        void addImageListener();

        void addAudioListener();

        void addVideoListener();

        void addTextListener();   //添加内容

        void addBusinessListener();   //添加商家
    }
}
