package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The name field of the real-name pages; its length limit comes from its layout.
 */
public class LimitEditText extends EditText {

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
