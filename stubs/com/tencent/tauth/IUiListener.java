// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener: the callback of QQ sign-in and share calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
