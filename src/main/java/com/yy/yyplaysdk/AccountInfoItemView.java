/*
 * Builds one row of an account menu from a MenuEntry. The constructor inflates the row layout into
 * this view and fills the icon and title from the entry's resource ids. It keeps the divider line
 * and dot views so callers can later hide the line or show the dot.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AccountInfoItemView extends RelativeLayout {

    /**
     * Must be assigned before initViews runs, because initViews reads iconRes and titleRes from
     * it; the constructor sets it first.
     */
    private MenuEntry entry;
    private View rightLineView;
    private View dotView;

    public AccountInfoItemView(Context context, MenuEntry entry) {
        super(context);
        this.entry = entry;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("ynew3_view_account_info_item"), this);

        ImageView icon = (ImageView) findViewById(ResourceUtil.getViewId("ynew3_account_item_icon"));
        icon.setImageResource(entry.iconRes);

        TextView text = (TextView) findViewById(ResourceUtil.getViewId("ynew3_account_item_text"));
        text.setText(entry.titleRes);

        rightLineView = findViewById(ResourceUtil.getViewId("ynew3_account_item_line"));
        dotView = findViewById(ResourceUtil.getViewId("ynew3_account_item_dot"));

    }

    public void setRightLineGone() {
        rightLineView.setVisibility(GONE);
    }

    public void setDotVisible() {
        dotView.setVisibility(VISIBLE);
    }

}
