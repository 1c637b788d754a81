/*
 * Builds and immediately shows a centered list dialog, then lets callers set an optional title and
 * append clickable text rows to it. create must come first because it sets the inflater, container
 * and dialog that every other method uses. setTitle is best called before addItem, since the
 * divider check reads the title's visibility. dismiss closes the dialog and clears it, so
 * getDialog returns null afterwards.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;

public class ListDialog {
    private Dialog dialog;
    private LayoutInflater layoutInflater;
    private ViewGroup contentView;
    public ListDialog() {
    }

    public ListDialog setTitle(String title) {
        TextView titleTv = (TextView) contentView.findViewById(R.id.tvTitle);
        if (title != null){
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }else {
            titleTv.setVisibility(View.GONE);
        }
        return this;
    }

    public ListDialog addItem(String itemText, View.OnClickListener onClickListener){
        View viewItem = layoutInflater.inflate(R.layout.dialog_common_list_item,null);
        // A row hides its divider only when the title is gone and the container holds exactly one
        // child. Once a row is added the count passes one, so later rows keep their dividers.
        if(contentView.findViewById(R.id.tvTitle).getVisibility() == View.GONE
                && contentView.getChildCount() == 1){
            viewItem.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        TextView tv = (TextView) viewItem.findViewById(R.id.tvText);
        tv.setText(itemText);
        viewItem.setOnClickListener(onClickListener);
        contentView.addView(viewItem);
        return this;
    }

    public ListDialog create(Activity mActivity) {
        layoutInflater = mActivity.getLayoutInflater();
        dialog = new Dialog(mActivity,R.style.MyDialog);
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_common_list,null);
        dialog.setContentView(contentView);
        // Width is 80% of the screen width, truncated: 1080 px gives 864 px. Height wraps the
        // content.
        dialog.getWindow().setLayout((int) (BaseUtils.getScreenInfo(mActivity).widthPixels*0.8) , ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
        return this;
    }

    public Dialog getDialog(){
        return dialog;
    }

    public void dismiss(){
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
