/*
 * Shows a guest prompt suggesting a phone bind, with close, postpone and bind actions. Either bind
 * view reports acceptance, closes this fragment and opens the bind-phone flow with origin "login",
 * using the user center or the floating bundle depending on BuildFlags.isNewFlow. The suggest-bind
 * and postpone actions record the current time under DELAY_SHOW_KEY when the checkbox is ticked,
 * while the force-bind action and close record nothing.
 */
package com.yy.yyplaysdk;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GuestBindDialogFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Preference key holding the time of the last ticked postpone, stored as
     * System.currentTimeMillis() in decimal.
     */
    public static String DELAY_SHOW_KEY = "com.duowan.bindmobiledialog.delayshow";
    private CheckBox delayCheckBox;
    private ImageView closeView;
    private TextView contentText;
    private TextView delayDoneView;
    private TextView forceBindView;
    private TextView suggestBindView;
    private RelativeLayout suggestBindLayout;
    private RelativeLayout forceBindLayout;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_guest_bind");
    }

    @Override
    protected void initContent() {
        closeView = (ImageView) rootView.findViewById(ResourceUtil.getViewId("ynew3_dialog_close"));
        contentText = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_dialog_contenttxt"));

        suggestBindLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_dialog_content_suggestbind"));
        forceBindLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_dialog_content_forcebind"));

        delayDoneView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_dialog_sup_delaydone"));
        suggestBindView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_dialog_sup_bindmobile"));
        forceBindView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_dialog_force_bindmobile"));
        delayCheckBox = ((CheckBox) rootView.findViewById(ResourceUtil.getViewId("ynew3_dialog_sup_checkbox")));

        contentText.setText(ResourceUtil.getStringId("ynew3_guest_bindmobile_suggest"));
        closeView.setOnClickListener(this);
        delayDoneView.setOnClickListener(this);
        suggestBindView.setOnClickListener(this);
        forceBindView.setOnClickListener(this);
        StatsReporter.reportGuestInvitePop();
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected String getTitle() {
        return "温馨提示";
    }

    @Override
    public void onClick(View v) {
        if (closeView == v) {
            closeSelf();
        } else if (forceBindView == v || suggestBindView == v) {
            StatsReporter.reportGuestInviteAccept();
            // Only the suggest path saves the postpone time; the force path closes and launches
            // without touching preferences.
            if (suggestBindView == v) {
                saveDelayState();
            }
            // This fragment closes before the bind flow is launched, and both launches pass 0 as
            // the second argument.
            closeSelf();
            if(BuildFlags.isNewFlow){
                ActivityLauncher.showUserCenter(AppHolder.getInstance().appId,0l, FragmentRegistry.bindMobileKey,"login");
            }else{
                ActivityLauncher.showFloatBundleBindPhone(AppHolder.getInstance().appId,0l,"login");
            }
        } else if (delayDoneView == v) {
            StatsReporter.reportGuestInviteRefuse();
            saveDelayState();
            closeSelf();
        }
    }

    private void saveDelayState() {
        // Nothing is written when the box is unticked, so any earlier timestamp stays.
        if (delayCheckBox.isChecked()) {
            PreferenceStore.putString(DELAY_SHOW_KEY, System.currentTimeMillis() + "");
        }
    }
}
