// Stands in for com.jungly.gridpasswordview.GridPasswordView (in the app's own variant with a side view), not served: a small working replacement with the members this app calls.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A digit code input (at most 6 digits, hidden as a password until toggled) with a side text view
 * beside it, e.g. for a "send code" button.
 */
public class GridPasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    /**
     * Told of every change of the code, and when it reaches its full length.
     */
    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }

    private EditText mInput;
    private TextView mOtherView;
    private OnPasswordChangedListener mListener;
    private boolean mPasswordVisible;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    String psw = s.toString();
                    mListener.onChanged(psw);
                    if (psw.length() == PASSWORD_LENGTH) {
                        mListener.onMaxLength(psw);
                    }
                }
            }
        });
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        mOtherView = new TextView(context);
        addView(mOtherView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public String getPassWord() {
        return mInput.getText().toString();
    }

    /**
     * Shows the digits if hidden, hides them if shown.
     */
    public void togglePasswordVisibility() {
        mPasswordVisible = !mPasswordVisible;
        mInput.setTransformationMethod(mPasswordVisible ? null : PasswordTransformationMethod.getInstance());
    }

    /**
     * The text view beside the code.
     */
    public TextView getOtherView() {
        return mOtherView;
    }
}
