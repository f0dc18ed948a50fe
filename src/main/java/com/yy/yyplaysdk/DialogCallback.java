/*
 * Three-event callback for confirm, cancel and dismiss; PhoneInputView2 hands its send-code button
 * to listeners under this type.
 */
package com.yy.yyplaysdk;

public interface DialogCallback {
    void onConfirm();

    void onCancel();

    void onDismiss();
}
