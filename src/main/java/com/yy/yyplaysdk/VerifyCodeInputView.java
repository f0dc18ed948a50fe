/*
 * Verification code field built from XML. The attribute constructor inflates its layout, and
 * onFinishInflate finds the EditText and attaches a VerifyCodeValidator as its text watcher.
 * isCodeValid asks that same validator, while getText and getEditText expose the current input and
 * the field.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 验证码输入框
 */
public class VerifyCodeInputView extends RelativeLayout {

    private EditText codeEdit;
    private VerifyCodeValidator codeWatcher;

    public VerifyCodeInputView(Context context) {
        super(context);
    }

    public VerifyCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("ynew3_customview_verifycode"), this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        codeEdit = (EditText) findViewById(ResourceUtil.getViewId("ynew3_editText_verifycode"));
        initWatcher();
    }

    private void initWatcher() {
        codeWatcher = new VerifyCodeValidator(codeEdit);
        codeEdit.addTextChangedListener(codeWatcher);
    }

    /**
     * Depends on onFinishInflate having run, because that is where codeWatcher is created.
     */
    public boolean isCodeValid() {
        return codeWatcher.validate();
    }

    public String getText() {
        return codeEdit.getText().toString();
    }

    public EditText getEditText() {
        return codeEdit;
    }
}
