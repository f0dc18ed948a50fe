/*
 * Shows a real-name "under review" page from its layout and binds the name and customer-service
 * text views; it has no back button.
 */
package com.yy.yyplaysdk;

import android.view.View;
import android.widget.TextView;

public class RealNameReviewingFragment extends BaseFragment2 {
    
    TextView customerServiceView;
    TextView nameView;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId("ynew3_fragment_reviewing_realname");
    }

    @Override
    protected void initContent() {
        nameView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_reviewing_name"));
        customerServiceView = (TextView) rootView.findViewById(ResourceUtil.getViewId("ynew3_tv_reviewing_customer_service"));
        customerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
    }

    @Override
    protected boolean hasBackButton() {
        // No back button, so this page offers no way back through the title bar.
        return false;
    }
}
