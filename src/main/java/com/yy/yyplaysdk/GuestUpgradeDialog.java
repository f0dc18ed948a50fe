/*
 * Dialog with an upgrade view and a bind-other view. Every click is reported to StatsReporter and
 * then dismisses the dialog, and only the upgrade view forwards the click to the listener.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class GuestUpgradeDialog extends BaseDialog implements View.OnClickListener {
    private TextView upgradeView;
    private TextView bindOtherView;
    private View.OnClickListener listener;

    public GuestUpgradeDialog(Context context) {
        super(context);

        // Reported on every construction, not on show, so a dialog that is built but never shown
        // still counts as a pop.
        StatsReporter.reportPhoneAlreadyRegisteredPop();
    }

    @Override
    protected int getThemeResId() {
        return ResourceUtil.getStyleId("ynew3_dialog_ios_style");
    }

    @Override
    public void onClick(View v) {
        if (bindOtherView == v) {
            StatsReporter.reportPhoneAlreadyBindOther();
        } else if (upgradeView == v) {
            // With no listener set, an upgrade click is neither reported nor forwarded; it only
            // dismisses the dialog.
            if (listener != null) {
                StatsReporter.reportPhoneAlreadyUpgrade();
                listener.onClick(upgradeView);
            }
        }
        dismiss();
    }

    /**
     * Returns this for chaining.
     */
    public GuestUpgradeDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.
                from(context).
                inflate(ResourceUtil.getLayoutId("ynew3_dialog_guest_account_upgrade"), null);
        upgradeView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_upgrade_account"));
        bindOtherView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_upgrade_bind_other"));
        bindListeners();
        return contentView;
    }

    private void bindListeners() {
        upgradeView.setOnClickListener(this);
        bindOtherView.setOnClickListener(this);
    }
}
