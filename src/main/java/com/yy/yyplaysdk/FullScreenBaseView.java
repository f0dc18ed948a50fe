package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Root that hosts a page over the whole screen, in either orientation.
 */
public class FullScreenBaseView extends BaseContainerLayout {

    public FullScreenBaseView(Context context, boolean isPortrait) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("ynew3_activity_baseview"), this);
        setBackgroundResource(ResourceUtil.getBackgroundId("ynew3_fragment_bg"));
    }

    @Override
    public int getFragmentContainerId() {
        return ResourceUtil.getViewId("ynew3_fl_container");
    }

    @Override
    public LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
