package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PayConfirmDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeView;

    private RelativeLayout suggestBindLayout;
    private RelativeLayout forceBindLayout;

    private TextView delayDoneView;
    private TextView suggestBindView;
    private TextView forceBindView;

    OnConfirmListener listener;

    /**
     * The window background is cleared so the layout's own shape shows.
     */
    public PayConfirmDialog(Context context) {
        super(context);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected int getThemeResId() {
        return ResourceUtil.getStyleId("ynew3_dialog_ios_style");
    }

    public PayConfirmDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Exactly one of the two layouts is visible. INVISIBLE keeps the hidden one's space, so both
     * modes have the same size. The content view must already exist.
     */
    public PayConfirmDialog showForceBind(boolean flag) {
        if (flag) {
            forceBindLayout.setVisibility(View.VISIBLE);
            suggestBindLayout.setVisibility(View.INVISIBLE);
        } else {
            forceBindLayout.setVisibility(View.INVISIBLE);
            suggestBindLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private void onConfirm() {
    }

    @Override
    public void onClick(View v) {
        // The close event is reported only in force-bind mode.
        if (closeView == v) {
            if (forceBindLayout.getVisibility() == View.VISIBLE) {
                // 强绑支付界面：点击关闭按钮
                StatsReporter.reportGuestInvitePop();
            }
            dismiss();
        } else if (forceBindView == v || suggestBindView == v) {
            if (suggestBindView == v) {
                onConfirm();
            }

            dismiss();
            if (BuildFlags.useUserCenter) {
                ActivityLauncher.showUserCenter(AppHolder
                        .getInstance().appId, 0L, FragmentRegistry.bindMobileKey, "pay");
            } else {
                ActivityLauncher.showFloatBundleBindPhone(AppHolder
                        .getInstance().appId, 0L, "pay");
            }
        } else if (delayDoneView == v) {
            onConfirm();
            dismiss();
            if (listener != null)
                listener.onConfirm();
        }
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.
                from(context).
                inflate(ResourceUtil.getLayoutId("ynew3_dialog_guest_payconfirm"), null);
        closeView = (ImageView) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_close"));
        suggestBindLayout = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_content_suggestbind"));
        forceBindLayout = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_content_forcebind"));
        delayDoneView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_sup_delaydone"));
        suggestBindView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_sup_bindmobile"));
        forceBindView = (TextView) contentView.findViewById(ResourceUtil.getViewId("ynew3_dialog_force_bindmobile"));
        bindListeners();
        return contentView;
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
        delayDoneView.setOnClickListener(this);
        suggestBindView.setOnClickListener(this);
        forceBindView.setOnClickListener(this);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
