/*
 * Shows a text-input dialog with a title, left and right buttons and an optional
 * remaining-character counter. The constructor inflates and wires the layout, and setters
 * configure it before show. onCreate runs when the dialog is first shown: it sizes the window,
 * opens the soft keyboard and, if the counter is visible by then, starts tracking it. The dialog
 * itself is the text watcher that keeps the counter current. addInputTextWatch adds a separate
 * watcher that enables the right button only for non-blank input.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class EditTextDialog extends Dialog implements TextWatcher {

    private TextView titleView;
    private EditText inputView;
    private Button leftBtn;
    private Button rightBtn;
    private View btnDivider;
    private View contentView;
    private TextView countView;
    private int maxLength;

    public EditTextDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Width is a fraction of the screen width, truncated: a 1080 px wide screen at 0.8 gives
        // 864 px. widthScale is already 0.8 here because field initializers run before the
        // constructor body.
        layoutParams.width = (int) (dm.widthPixels * widthScale);
        getWindow().setAttributes(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Selecting the preset text lets the first keystroke replace it.
        inputView.selectAll();
        // Only a counter made visible by setMaxLength or showMaxLengthView before the first show
        // gets the watcher; showing it later leaves the count unchanged as the user types.
        if(countView.getVisibility()==View.VISIBLE) {
            inputView.addTextChangedListener(this);
            countView.setText(""+(maxLength-inputView.length()));
        }
    }

    private float widthScale = 0.8f;

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.dialog_input, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        // The cast requires the layout's input view to be an EmojiconEditText.
        inputView = (EmojiconEditText) contentView.findViewById(R.id.input);
        countView = (TextView) contentView.findViewById(R.id.count);
        leftBtn = (Button) contentView.findViewById(R.id.button);
        rightBtn = (Button) contentView.findViewById(R.id.button2);
        btnDivider = contentView.findViewById(R.id.btnDivider);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    public void addInputTextWatch() {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, input of only spaces still disables the right button. The
                // button state changes only on edits, not when this watcher is added.
                String input = s.toString().trim();
                if (input.length() == 0) {
                    rightBtn.setEnabled(false);
                } else {
                    rightBtn.setEnabled(true);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        // Setting a listener also makes the right button and its divider visible.
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    public EditText getInputEditText() {
        return inputView;
    }

    public void setInputType(int inputType){
        inputView.setInputType(inputType);
    }

    public void setMaxLength(int maxLength){
        this.maxLength = maxLength;
        // Replaces any existing input filters with this single length cap and shows the counter,
        // so call it before show for onCreate to attach the watcher.
        inputView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        countView.setVisibility(View.VISIBLE);
    }

    public void showMaxLengthView(boolean show){
        if(show)
            countView.setVisibility(View.VISIBLE);
        else
            countView.setVisibility(View.GONE);
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setInput(String input) {
        inputView.setText(input);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The remaining count is maxLength minus the current length. With maxLength never set (0)
        // and three characters typed, it shows -3 in orange; at zero or above it is gray.
        if ((maxLength-inputView.getText().length()) < 0){
            countView.setTextColor(getContext().getResources().getColor(R.color.orange));
        } else {
            countView.setTextColor(getContext().getResources().getColor(R.color.gray_light));
        }
        countView.setText(String.valueOf(maxLength-inputView.getText().length()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
