/*
 * Shows a modal forced-logout notice saying the account signed in on another device. Its only
 * button dismisses the dialog, logs out through the application with false as the second argument,
 * and finishes the activity. Touching outside or pressing back does not close the dialog, so the
 * button is the only way out.
 */
package com.zenvolio.core.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.view.dialog.TextDialog;

public class LogoutAlertActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextDialog dialog = new TextDialog();
        dialog.create(this)
            .setHead("下线通知")
            .setTitle("您的帐号在其他设备登陆")
            .addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((BaseApplication)getApplication()).logout(LogoutAlertActivity.this,false);
                    finish();
                }
            })
                .setCanceledOnTouchOutside(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes back on both key down and key up; other keys fall through to
                        // default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
    }
}
