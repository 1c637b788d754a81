// Stand-in for the QQ open SDK's com.tencent.connect.UserInfo: with no signed-in QQ user, the profile request answers "not signed in".
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Errors at once; the QQ SDK requests the profile instead.
     */
    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "not signed in", "QQ sign-in is not available"));
    }
}
