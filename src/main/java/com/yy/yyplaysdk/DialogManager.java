/*
 * Process-wide holder for at most one loading dialog and one tracked dialog, so callers can show
 * and close them without keeping references. showLoading builds the loading dialog lazily and
 * reuses it until dismissLoading drops it. dismissDialog closes both the loading dialog and the
 * tracked one, and releaseAll also drops the stored context.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 这是对多个 Dialog 管理类
 *
 */
public class DialogManager {

    private static DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * Loading Dialog
     */
    private LoadingDialog loadingDialog;

    /**
     * Loading Dialog 的 Context
     */
    private WeakReference<Context> contextRef;

    /**
     * 当前的弹窗
     */
    private BaseDialog currentDialog;

    private DialogManager() {
    }

    /**
     * 显示加载窗
     *
     * @param context context
     * @param message message
     */
    public void showLoading(Context context, String message) {
        // The context is replaced on every call, but an existing loading dialog keeps the context
        // it was built with. Only a call made after dismissLoading builds a new dialog on the new
        // context.
        DialogManager.getInstance().contextRef = new WeakReference<>(context);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(contextRef.get());
        }
        // An empty or null message keeps the previous text. For example, showLoading(ctx, "A") and
        // then showLoading(ctx, "") still shows "A" if nothing dismissed the dialog in between.
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    /**
     * 关闭加载窗
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Dropping the instance makes the next showLoading build a fresh dialog, which starts
            // with no message text.
            loadingDialog = null;
        }
    }

    public static void releaseAll() {
        DialogManager.getInstance().dismissLoading();
        DialogManager.getInstance().clearContext();
    }

    /**
     * 隐藏 Loading Dialog
     */
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * 销毁 contextRef
     */
    private void clearContext() {
        if (contextRef != null) {
            contextRef.clear();
        }
        contextRef = null;
    }

    /**
     * 显示 Dialog
     *
     * @param dialog dialog
     */
    public void showDialog(BaseDialog dialog) {
        // A dialog passed earlier is not dismissed here. Only the latest one is tracked for
        // dismissDialog.
        this.currentDialog = dialog;
        this.currentDialog.show();
    }

    /**
     * 销毁 Dialog
     */
    public void dismissDialog() {
        dismissLoading();
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
    }
}
