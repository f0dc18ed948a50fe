/*
 * Two-choice dialog built only through create, because the constructor is private. The change-user
 * view maps to onConfirm and the real-name view to onCancel, and each click dismisses the dialog
 * before the callback.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 注销当前用户/实名游戏弹窗
 *
 */
public class RealNameExitDialog extends BaseDialog implements View.OnClickListener {
    private TextView changeUserView;
    private TextView realNameView;
    private DialogClickListener listener;

    private RealNameExitDialog(Context context) {
        super(context);
    }

    public static RealNameExitDialog create(Context context, DialogClickListener listener) {
        RealNameExitDialog dialog = new RealNameExitDialog(context);
        dialog.setOnDialogClickListener(listener);
        // bindListeners dereferences the views, which must already be assigned when the
        // constructor returns.
        dialog.bindListeners();
        return dialog;
    }

    private void bindListeners() {
        changeUserView.setOnClickListener(this);
        realNameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks do nothing and the dialog stays open.
        if (listener != null) {
            if (view == changeUserView) {
                dismiss();
                listener.onConfirm();
            } else if (view == realNameView) {
                dismiss();
                listener.onCancel();
            }
        }
    }


    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getThemeResId() {
        return ResourceUtil.getStyleId("ynew3_dialog_ios_style");
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.
                from(context).
                inflate(ResourceUtil.getLayoutId("ynew3_realnameexit_dialog"), null);
        changeUserView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_change_user"));
        realNameView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_realname"));
        return contentView;
    }
}
