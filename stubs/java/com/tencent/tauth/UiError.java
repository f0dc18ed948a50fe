// Stand-in for the QQ login SDK (Tencent Open SDK): a failed login.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
