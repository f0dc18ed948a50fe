/*
 * Shows an inflated confirmation dialog with a single confirm view. Clicking it dismisses the
 * dialog and, when a listener has been set, first forwards the click to that listener.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class AccountUpgradeSuccessDialog extends BaseDialog implements View.OnClickListener {
    private TextView confirmView;
    private View.OnClickListener listener;

    public AccountUpgradeSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected int getThemeResId() {
        return ResourceUtil.getStyleId("ynew3_dialog_ios_style");
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view has this dialog as its click listener. The outer listener is read
        // here at click time, so setListener may be called at any point before the click.
        if (confirmView == v) {
            if (listener != null) {
                listener.onClick(confirmView);
            }
        }
        dismiss();
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public AccountUpgradeSuccessDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.
                from(context).
                inflate(ResourceUtil.getLayoutId("ynew3_dialog_account_upgrade_success"), null);
        confirmView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_account_upgrade_success_confirm"));
        bindListeners();
        return contentView;
    }

    private void bindListeners() {
        confirmView.setOnClickListener(this);
    }
}
