/*
 * Configures and checks a login username field that takes a phone number (inputType 1), an email
 * (2) or either (any other value). The mode sets the hint and keyboard, decides whether prefilled
 * text is accepted, and decides whether checkButtonEnable allows login.
 */
package com.zenvolio.core.util;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * 邮箱登录
 * 手机号码 登录相关 工具类
 */

public class BaseLoginUtils {

    /**
     * In mixed mode only the hint changes; the field keeps whatever input type it already had.
     */
    public static void setEditTextInputType(int inputType, EditText etUserName) {
        if (inputType == 1) {
            etUserName.setHint("请输入手机号码");
            etUserName.setInputType(InputType.TYPE_CLASS_NUMBER);   // 手机号码
        } else if (inputType == 2) {
            etUserName.setHint("请输入邮箱");
            etUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            etUserName.setHint("请输入手机号码或邮箱");
        }
    }

    public static void setEditText(int inputType, EditText etUserName, String data) {
        if (!TextUtils.isEmpty(data)) {
            if (inputType == 1) {
                // Prefill is accepted only as exactly 11 digits; "12345678901" is filled in,
                // "123-4567" is ignored.
                if (TextUtils.isDigitsOnly(data) && data.length() == 11) {   // 手机号码
                    etUserName.setText(data);
                    // Puts the cursor after the prefilled text.
                    etUserName.setSelection(data.length());
                }
            }
            else if (inputType == 2) {
                if (data.contains("@")) {    // 邮箱
                    etUserName.setText(data);
                    etUserName.setSelection(data.length());
                }
            } else {
                etUserName.setText(data);
                etUserName.setSelection(data.length());
            }
        }
    }

    public static boolean checkButtonEnable(int inputType, String userName, String psw) {
        boolean isEnable = false;
        // 邮箱或手机登录
        if (inputType == 1) {
            if (TextUtils.isDigitsOnly(userName) && userName.length() == 11 && psw.length() >= 6) {   // 手机号码
                isEnable = true;
            }
        } else if (inputType == 2) {
            if (userName.contains("@") && !userName.endsWith("@") && !userName.startsWith("@") && psw.length() >= 6) {    // 邮箱
                isEnable = true;
            }
        } else {
            // && binds tighter than ||, so this reads (email shape) or (11 digits), and the
            // password length is checked after.
            if (userName.contains("@") && !userName.endsWith("@") && !userName.startsWith("@") ||  // 邮箱
                    TextUtils.isDigitsOnly(userName) && userName.length() == 11) {                  // 手机号码
                if(psw.length() >= 6){  // 密码
                    isEnable = true;
                }
            }

        }
        return isEnable;
    }
}
