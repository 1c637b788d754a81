/*
 * Lets the user enter or edit a piece of text, optionally prefilled from the text extra, and
 * returns it under text with RESULT_OK when the app bar's right button is tapped.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class TextEditActivity extends AppBarActivity{

    public static Intent newIntent(Context context){
        return new Intent(context, TextEditActivity.class);
    }

    public static Intent newIntent(Context context, String text){
        Intent it = new Intent(context, TextEditActivity.class);
        it.putExtra("text",text);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);

        setAppBarRightText("确定");
        setAppBarTitle("添加文字");
        etText = (EditText) findViewById(R.id.etText);
        String text = getIntent().getStringExtra("text");
        // A null or empty extra leaves the field blank.
        if (!TextUtils.isEmpty(text)) {
            etText.setText(text);
        }
    }

    private EditText etText;

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The keyboard is hidden whichever outcome follows.
        BaseUtils.hideKeyBoard(this);
        // Only zero length counts as empty, so text of just spaces is accepted and returned; empty
        // input keeps the screen open with a toast.
        if (TextUtils.isEmpty(etText.getText())) {
            BaseUtils.showToast(this, "内容不能为空");
        } else {
            Intent it = new Intent();
            it.putExtra("text", etText.getText().toString());
            setResult(RESULT_OK, it);
            finish();
        }
    }
}
