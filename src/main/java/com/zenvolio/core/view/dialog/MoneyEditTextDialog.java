/*
 * Shows an input dialog with a title and left and right buttons, inflated from its own money-input
 * layout. The constructor inflates and wires the views and stops the dialog from closing on an
 * outside touch. Setters configure the dialog. onCreate runs on first show: it sizes the window to
 * a share of the screen width, raises the soft keyboard and selects the preset text. Callers read
 * the result through getInputText or the exposed EditText.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;

public class MoneyEditTextDialog extends Dialog implements TextWatcher{

    private TextView titleView;
    private EditText inputView;
    private Button leftBtn;
    private Button rightBtn;
    private View contentView;
    private View btnDivider;

    public MoneyEditTextDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // With widthScale at 0.8, a 720 px wide screen gives a 576 px dialog; the int cast
        // truncates any fraction.
        layoutParams.width = (int) (dm.widthPixels * widthScale);
        getWindow().setAttributes(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputView.selectAll();
    }

    /**
     * The field initializer sets this before the constructor body runs, and nothing in this class
     * changes it, so onCreate sees 0.8.
     */
    private float widthScale = 0.8f;

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.dialog_input_money, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        // The layout's input view must be an EditText or this cast throws ClassCastException.
        inputView = (EditText) contentView.findViewById(R.id.input);
        leftBtn = (Button) contentView.findViewById(R.id.button);
        rightBtn = (Button) contentView.findViewById(R.id.button2);
        btnDivider = contentView.findViewById(R.id.btnDivider);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtn(View.OnClickListener listener) {
        // Assigning a listener also reveals the right button and the divider beside it.
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
    }

    public String getInputText() {
        // Returns the raw, untrimmed text, so callers must validate or parse it themselves.
        return inputView.getText().toString();
    }

    public EditText getInputEditText() {
        return inputView;
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setInput(String input) {
        inputView.setText(input);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //无实现
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //无实现
    }

    @Override
    public void afterTextChanged(Editable s) {
        //无实现
    }
}
