/*
 * Builds a menu that slides up from the bottom of the screen as a full-width popup window and lets
 * callers append tappable text rows to it. create inflates the list container and opens the popup
 * at once. It must run before addItem, which needs the inflater and container that create sets;
 * rows can then be chained onto the popup while it is showing. dismiss closes the popup and
 * forgets it.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * <p>描述：底部弹出列表菜单dialog<br>
 */
public class BottomListDialog {
    private LayoutInflater layoutInflater;
    private ViewGroup contentView;
    private PopupWindow popupWindow;

    public BottomListDialog() {
    }

    public BottomListDialog addItem(String itemText, View.OnClickListener onClickListener){
        View viewItem = layoutInflater.inflate(R.layout.dialog_common_list_item,null);
        // The first row hides its divider only when the title view is gone and the container has
        // exactly one child. Once a row is added the count passes one, so later rows keep their
        // dividers.
        if(contentView.findViewById(R.id.tvTitle).getVisibility() == View.GONE
                && contentView.getChildCount() == 1){
            viewItem.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        viewItem.setBackgroundColor(Color.WHITE);
        TextView tv = (TextView) viewItem.findViewById(R.id.tvText);
        tv.setText(itemText);
        viewItem.setOnClickListener(onClickListener);
        contentView.addView(viewItem);
        return this;
    }

    public BottomListDialog create(View locationView,Activity mActivity) {
        layoutInflater = mActivity.getLayoutInflater();
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_common_list,null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // 设置背景颜色
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(locationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return this;
    }

    public void dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

}
