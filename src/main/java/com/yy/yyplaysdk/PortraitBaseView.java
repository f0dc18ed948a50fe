/*
 * Builds the panel from the ynew3_activity_baseview layout with the fragment background.
 * getFragmentContainerId names the ynew3_fl_container view, and createLayoutParams returns a fixed
 * size picked by orientation.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * Centred panel that hosts the pages of a dialog-like activity. Its size comes from the vertical
 * dimensions in portrait and from the horizontal ones otherwise.
 */
public class PortraitBaseView extends BaseContainerLayout {

    private boolean isPortrait;

    public PortraitBaseView(Context context, boolean isPortrait) {
        super(context);
        // Only the constructor sets this, so a change of orientation needs a new view to get the
        // other size.
        this.isPortrait = isPortrait;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("ynew3_activity_baseview"), this);
        setBackgroundResource(ResourceUtil.getDrawableId("ynew3_fragment_bg"));
    }

    @Override
    public int getFragmentContainerId() {
        return ResourceUtil.getViewId("ynew3_fl_container");
    }

    @Override
    public LayoutParams createLayoutParams() {
        LayoutParams params;
        if (isPortrait) {
            // Dimensions come as floats and are truncated to whole pixels.
            params = new LayoutParams((int) ResourceUtil.getDimension(ResourceUtil.getDimenId("ynew3_layout_width_vetical")),
                    (int) ResourceUtil.getDimension(ResourceUtil.getDimenId("ynew3_layout_height_vetical")));
        } else {
            params = new LayoutParams((int) ResourceUtil.getDimension(ResourceUtil.getDimenId("ynew3_layout_width_horizon")),
                    (int) ResourceUtil.getDimension(ResourceUtil.getDimenId("ynew3_layout_height_horizon")));
        }
        // Centres the panel in a RelativeLayout parent.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }
}
