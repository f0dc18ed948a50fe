/*
 * Landscape container that, when constructed, inflates the shared base layout into itself and sets
 * a background drawable. It exposes the inflated frame's id as the fragment host and asks its
 * parent to center it at a fixed size read from dimension resources.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class HorizontalContainerLayout extends BaseContainerLayout {

    public HorizontalContainerLayout(Context context) {
        super(context);
        inflateView();
    }

    @Override
    public int getFragmentContainerId() {
        return ResourceUtil.getViewId("ynew3_fl_container");
    }

    @Override
    public LayoutParams createLayoutParams() {
        // The cast truncates the float dimension, so 300.7 becomes 300.
        int width = (int) ResourceUtil.getDimension(ResourceUtil.getDimenId("ynew3_layout_width_horizon"));
        int height = (int) ResourceUtil.getDimension(ResourceUtil.getDimenId("ynew3_layout_height_horizon"));
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("ynew3_activity_baseview"), this);
        setBackgroundResource(ResourceUtil.getDrawableId("ynew3_fragment_bg"));
    }
}
