/*
 * Shows a fixed progress layout in the shared dialog style. It cannot be closed by back press or
 * outside touch, so callers must dismiss it themselves.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zenvolio.core.R;

/**
 * <p>项目名称：RotateProgressDialog <br/>
 * <p>功  能：旋转菊花进度dialog<br/>
 */
public class RotateProgressDialog extends Dialog {

    public RotateProgressDialog(Context context) {
        super(context,R.style.MyDialog);
        initView();
    }


    private void initView() {
        setContentView(R.layout.dialog_rotate_progress);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


}
