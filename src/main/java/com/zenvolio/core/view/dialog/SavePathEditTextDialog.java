/*
 * Asks for a save name and a choice between two checkboxes, public or private, in a keyboard-ready
 * input dialog. The constructor inflates the layout and registers the dialog as the listener on
 * both boxes, which keeps them mutually exclusive. onCreate sizes the window and raises the
 * keyboard on first show. Callers read the text with getInputText and the choice with getChexBox.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class SavePathEditTextDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private EditText inputView;
    private Button leftBtn;
    private Button rightBtn;
    private View contentView;
    private View btnDivider;
    private CheckBox publicCb;
    private CheckBox privateCb;

    public SavePathEditTextDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // 0.8 of a 1080 px screen width gives an 864 px wide dialog.
        layoutParams.width = (int) (dm.widthPixels * widthScale);
        getWindow().setAttributes(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputView.selectAll();
    }

    private float widthScale = 0.8f;

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.dialog_save_path_input, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        // The cast requires the layout's input view to be an EmojiconEditText.
        inputView = (EmojiconEditText) contentView.findViewById(R.id.input);
        leftBtn = (Button) contentView.findViewById(R.id.button);
        rightBtn = (Button) contentView.findViewById(R.id.button2);
        btnDivider = contentView.findViewById(R.id.btnDivider);
        publicCb = (CheckBox) contentView.findViewById(R.id.publicCb);
        privateCb = (CheckBox) contentView.findViewById(R.id.privateCb);
        publicCb.setOnCheckedChangeListener(this);
        privateCb.setOnCheckedChangeListener(this);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    /**
     * Returns 2 for private, 1 for public and 0 when neither is checked. Private is tested first,
     * so it wins if both are ever checked.
     */
    public int getChexBox() {
        if (privateCb.isChecked()) {
            return 2;
        } else if (publicCb.isChecked()) {
            return 1;
        } else  {
            return 0;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change sets the other box to the opposite state, so after any toggle exactly one
        // box is checked. Checking private unchecks public, whose callback then sets private to
        // true. Private is already true, so setChecked makes no change and the chain stops.
        if (buttonView == privateCb) {
            publicCb.setChecked(!isChecked);
        }  else if (buttonView == publicCb) {
            privateCb.setChecked(!isChecked);
        }
    }
}
