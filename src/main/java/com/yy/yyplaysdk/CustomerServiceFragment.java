/*
 * Customer-service menu with two rows. The common-questions row opens HelpFragment inside the
 * switcher. The customer-service row starts the external customer-service screen for the current
 * app and user. Back returns to UserCenterFragment.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomerServiceFragment extends BaseFragment {

    private RelativeLayout normalProLayout;
    private RelativeLayout customerServiceLayout;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_cp_kfservice");
    }

    @Override
    protected void initViews() {
        normalProLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_kf_normalpro"));
        customerServiceLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getViewId("ynew3_kf_customerservice"));
        normalProLayout.setOnClickListener(clickListener);
        customerServiceLayout.setOnClickListener(clickListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentSwitcher.openFragment(UserCenterFragment.class, null);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getTitle() {
        return "客服中心";
    }

    /**
     * Assigned when the fragment is constructed, so it already exists when initViews attaches it
     * to both rows.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (normalProLayout == view) {
                fragmentSwitcher.openFragment(HelpFragment.class, null);
            } else if (customerServiceLayout == view) {
                // Needs a login item to be present, because its uid is read directly.
                ActivityLauncher.showCustomerService(appId, appObject.getLoginItem().uid);
            }
        }
    };
}
