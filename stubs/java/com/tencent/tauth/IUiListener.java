// Stand-in for the QQ login SDK (Tencent Open SDK): the callback of a login.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
