/*
 * Logout dialog with two buttons, built through create, which stores the labels and listener and
 * then wires the buttons. The left button confirms and the right one cancels. Each click dismisses
 * the dialog, reports to StatsReporter and then calls DialogClickListener.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

/**
 * 退出登录弹窗
 *
 */
public class LogoutDialog extends BaseDialog implements View.OnClickListener {
    private Button leftButton;
    private Button rightButton;
    private String logoutAd;
    private String logoutAdUrl;
    private String leftText;
    private String rightText;
    private DialogClickListener listener;
    private Context context2;

    public LogoutDialog(Context context) {
        super(context);
        context2 = context;

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static LogoutDialog create(Context context,
                                      String logoutAd,
                                      String logoutAdUrl,
                                      String leftText,
                                      String rightText,
                                      DialogClickListener listener) {
        // create is the only caller of bindViews, so a dialog made with the public constructor
        // alone has no click handling and keeps the layout's labels.
        LogoutDialog dialog = new LogoutDialog(context);
        dialog.setLogoutAd(logoutAd);
        dialog.setLogoutAdUrl(logoutAdUrl);
        dialog.setLeftStr(leftText);
        dialog.setRightStr(rightText);
        dialog.setOnDialogClickListener(listener);
        // Must follow the setters, because bindViews reads leftText and rightText once. It also
        // dereferences the buttons, which must already be assigned when the constructor returns.
        dialog.bindViews();
        return dialog;
    }

    /**
     * Runs once from create, so the pop is reported when the dialog is built, not when it is
     * shown.
     */
    private void bindViews() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // A null or empty label keeps the text from the layout.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        // 退出登录弹框弹出
        StatsReporter.reportQuitGamePop();
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks do nothing and the dialog stays open.
        if (listener != null) {
            if (view == leftButton) {
                // In both branches the dialog is dismissed before the stats report and the
                // callback.
                dismiss();
                // 退出登录弹框确认按钮点击
                StatsReporter.reportQuitGameConfirm();
                listener.onConfirm();
            } else if (view == rightButton) {
                dismiss();
                // 退出登录弹框取消按钮点击
                StatsReporter.reportQuitGameCancel();
                listener.onCancel();
            }
        }
    }

    public void setLeftStr(String leftText) {
        this.leftText = leftText;
    }

    public void setRightStr(String rightText) {
        this.rightText = rightText;
    }

    public void setLogoutAdUrl(String logoutAdUrl) {
        this.logoutAdUrl = logoutAdUrl;
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void setLogoutAd(String logoutAd) {
        this.logoutAd = logoutAd;
    }

    @Override
    protected int getThemeResId() {
        return ResourceUtil.getStyleId("ynew3_dialog_ios_style");
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.
                from(context).
                inflate(ResourceUtil.getLayoutId("ynew3_exit_dialog"), null);
        leftButton = (Button) contentView.findViewById(ResourceUtil.getViewId("ynew3_btn_left"));
        rightButton = (Button) contentView.findViewById(ResourceUtil.getViewId("ynew3_btn_right"));
        return contentView;
    }
}
