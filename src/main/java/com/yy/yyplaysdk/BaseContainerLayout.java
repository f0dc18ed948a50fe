/*
 * Abstract relative layout whose subclasses supply their fragment host view id and their own
 * layout params.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseContainerLayout extends RelativeLayout {

    public BaseContainerLayout(Context context) {
        super(context);
    }

    public abstract int getFragmentContainerId();
    public abstract LayoutParams createLayoutParams();
}
