/*
 * Shows the mobile number already bound to the current login item, keeps the new-number field
 * invisible, and returns to AccountSecurityFragment from its back button.
 */
package com.yy.yyplaysdk;

import android.view.View;
import android.widget.TextView;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

public class BindedMobileFragment extends BaseFragment {

  private TextView mobileView;

  private TextView newMobileView;

  @Override
  protected int getLayoutId() {
    return ResourceUtil.getLayoutId("ynew3_fragment_cp_binded_mobile");
  }

  @Override
  protected String getTitle() {
    return getResources().getString(
        ResourceUtil.getStringId("ynew3_title_bind_phone"));
  }

  @Override
  protected void initViews() {
    mobileView =
        (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_bind_mobile_phone"));
    newMobileView =
        (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_bind_new_mobile"));
    // INVISIBLE rather than GONE, so the hidden field still takes up its space in the layout.
    newMobileView.setVisibility(View.INVISIBLE);

    JLoginHistoryItem loginHistoryItem = appObject.getLoginItem();
    if (loginHistoryItem != null) {
      // Without a login item, the number view keeps whatever text the layout gives it.
      mobileView.setText(loginHistoryItem.mobile);
    }

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fragmentSwitcher.openFragment(AccountSecurityFragment.class, null);
      }
    });
  }

  @Override
  protected boolean showBackButton() {
    return true;
  }
}
