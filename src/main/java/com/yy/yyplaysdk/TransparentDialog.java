/*
 * A non-cancelable, untitled Dialog with a transparent window background, set up in the
 * constructor before any content is added.
 */
package com.yy.yyplaysdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

class TransparentDialog extends Dialog {

    TransparentDialog(Context ctx) {
        super(ctx);
        this.setupWindow();
    }

    private void setupWindow() {
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
