/*
 * Confirm and cancel callbacks that dialogs invoke after dismissing themselves.
 */
package com.yy.yyplaysdk;

/**
 * 按钮点击回调监听接口
 *
 */
public interface DialogClickListener {
    void onConfirm();

    void onCancel();
}
