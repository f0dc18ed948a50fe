/*
 * Message dialog with an optional title and two buttons, built through create, which stores the
 * texts and listener and then copies them into the views once. The left button maps to onConfirm
 * and the right one to onCancel, and each click dismisses the dialog before the callback.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带 Title 的消息弹窗
 *
 */
public class TitledMessageDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Hidden with GONE when there is no title, so it takes no space.
     */
    private LinearLayout titleGroup;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private String titleStr;
    private String messageStr;
    private String leftText;
    private String rightText;
    private DialogClickListener listener;

    public TitledMessageDialog(Context context) {
        super(context);
    }

    /**
     * The setters must run before bindViews, because it copies the title, message and button
     * labels into the views once. Calling the setters later does not update the views. The views
     * come from createContentView, which must already have run.
     */
    public static TitledMessageDialog create(Context context,
                                             String titleStr,
                                             String messageStr,
                                             String leftText,
                                             String rightText,
                                             DialogClickListener listener) {
        TitledMessageDialog dialog = new TitledMessageDialog(context);
        dialog.setTitleStr(titleStr);
        dialog.setMessageStr(messageStr);
        dialog.setLeftStr(leftText);
        dialog.setRightStr(rightText);
        dialog.setOnDialogClickListener(listener);
        dialog.bindViews();
        return dialog;
    }

    private void bindViews() {
        // Clicks are wired here rather than in createContentView, so a dialog made with the public
        // constructor alone ignores button clicks.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title group.
        if (TextUtils.isEmpty(titleStr)) {
            titleGroup.setVisibility(View.GONE);
        } else {
            titleGroup.setVisibility(View.VISIBLE);
            titleView.setText(titleStr);
        }
        // Unlike the title, the message and labels are set without an emptiness check, so a null
        // or empty value clears the layout's text.
        messageView.setText(messageStr);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks do nothing and the dialog stays open.
        if (listener != null) {
            if (view == leftButton) {
                dismiss();
                listener.onConfirm();
            } else if (view == rightButton) {
                dismiss();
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

    public void setMessageStr(String messageStr) {
        this.messageStr = messageStr;
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    @Override
    protected int getThemeResId() {
        return ResourceUtil.getStyleId("ynew3_dialog_ios_style");
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.
                from(context).
                inflate(ResourceUtil.getLayoutId("ynew3_comment_dialog"), null);
        titleGroup = (LinearLayout) contentView.findViewById(ResourceUtil.getViewId("ynew3_ll_title_group"));
        titleView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_tv_title"));
        messageView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_tv_message"));
        leftButton = (Button) contentView.findViewById(ResourceUtil.getViewId("ynew3_btn_left"));
        rightButton = (Button) contentView.findViewById(ResourceUtil.getViewId("ynew3_btn_right"));
        return contentView;
    }
}
