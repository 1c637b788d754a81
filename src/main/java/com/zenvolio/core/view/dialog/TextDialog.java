/*
 * create inflates the layout, finds the head, message and button-row views, builds and shows the
 * Dialog, and returns this for chaining. create must come first, because the setters and addButton
 * use those views and the Dialog. Only isShowing and dismiss check for a missing dialog. addButton
 * appends a weighted TextView to the row, with a divider before it when the row already has a
 * child.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * Centered message dialog: an optional head line, the message (setTitle) and a row of buttons,
 * added left to right. create() shows it at once; a button only runs its listener, so each
 * listener dismisses the dialog itself.
 */
public class TextDialog {
    private Dialog dialog;
    private TextView headTv;
    private TextView titleTv;
    private LinearLayout buttonsLayout;

    public TextDialog() {
    }

    public TextDialog create(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
        headTv = (TextView) contentView.findViewById(R.id.tvDialogHead);
        titleTv = (TextView) contentView.findViewById(R.id.tvDialogTitle);
        buttonsLayout = (LinearLayout) contentView.findViewById(R.id.llDialogButtons);
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(contentView);
        // Dialog width is 80 percent of the screen width.
        dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside cancels by default; setCanceledOnTouchOutside can turn this off
        // afterwards.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return this;
    }

    public TextDialog setHead(String head) {
        headTv.setText(head);
        headTv.setVisibility(View.VISIBLE);
        return this;
    }

    public TextDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public TextDialog addButton(String text, View.OnClickListener onClickListener) {
        // The default button text colour is a dark grey.
        return addButton(text, onClickListener, 0xFF333333);
    }

    public TextDialog addButton(String text, View.OnClickListener onClickListener, int textColor) {
        Context context = buttonsLayout.getContext();
        // A 1 px divider goes before every button but the first, so n buttons give n - 1 dividers
        // and 2n - 1 children.
        if (buttonsLayout.getChildCount() > 0) {
            View divider = new View(context);
            divider.setBackgroundColor(0xFFDDDDDD);
            buttonsLayout.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(onClickListener);
        // Width 0 with weight 1 splits the row evenly among the buttons, while dividers keep their
        // 1 px.
        buttonsLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public TextDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
    }

    /**
     * Does nothing before create or when the dialog is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
