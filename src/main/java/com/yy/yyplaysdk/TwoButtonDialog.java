/*
 * Dialog with two buttons whose clicks dismiss it and report the left or right choice to a
 * ButtonClickListener. create stores the labels and listener and then wires both buttons to this
 * dialog.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包含两个按钮的弹窗
 *
 */
public class TwoButtonDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout titleGroup;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private String leftText;
    private String rightText;
    private ButtonClickListener listener;

    /**
     * Unlike DialogClickListener, the callbacks are named by button position, not by meaning.
     */
    public interface ButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public TwoButtonDialog(Context context) {
        super(context);
    }

    public static TwoButtonDialog create(Context context,
                                         String leftText,
                                         String rightText,
                                         ButtonClickListener listener) {
        TwoButtonDialog dialog = new TwoButtonDialog(context);
        dialog.setLeftStr(leftText);
        dialog.setRightStr(rightText);
        dialog.setOnDialogClickListener(listener);
        // Must follow construction, because it dereferences the buttons assigned in
        // createContentView. A dialog made with the public constructor alone never gets click
        // handling.
        dialog.bindListeners();
        return dialog;
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener a click does nothing and the dialog stays open.
        if (listener != null) {
            if (view == leftButton) {
                // In both branches the dialog is dismissed first, then the callback runs.
                dismiss();
                listener.onLeftClick();
            } else if (view == rightButton) {
                dismiss();
                listener.onRightClick();
            }
        }
    }

    public void setLeftStr(String leftText) {
        this.leftText = leftText;
    }

    public void setRightStr(String rightText) {
        this.rightText = rightText;
    }

    public void setOnDialogClickListener(ButtonClickListener listener) {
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
                inflate(ResourceUtil.getLayoutId("ynew3_call_phone_dialog"), null);
        titleGroup = (LinearLayout) contentView.findViewById(ResourceUtil.getViewId("ynew3_ll_title_group"));
        titleView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_tv_title"));
        messageView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_tv_message"));
        leftButton = (Button) contentView.findViewById(ResourceUtil.getViewId("ynew3_btn_left"));
        rightButton = (Button) contentView.findViewById(ResourceUtil.getViewId("ynew3_btn_right"));
        return contentView;
    }
}
