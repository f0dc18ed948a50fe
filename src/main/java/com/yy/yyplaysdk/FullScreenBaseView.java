package com.yy.yyplaysdk;

import android.content.Context;

/**
 * Root that hosts a page over the whole screen, in either orientation: PortraitBaseView's page
 * root, sized to the screen instead of centred.
 */
public class FullScreenBaseView extends PortraitBaseView {

    public FullScreenBaseView(Context context, boolean isPortrait) {
        super(context, isPortrait);
    }

    @Override
    public LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
