/*
 * Wraps a password EditText and an optional forget-password button inflated from one layout. Two
 * validators, one built with 6 and one character check, watch the text and back isInputValid. The
 * view itself is a third watcher that re-shows the forget button on any change when the usable
 * attribute was true. Button clicks go to a ForgetButtonListener set by the caller.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.IllegalCharValidator;
import com.yy.yyplaysdk.MinLengthValidator;
import com.yy.yyplaysdk.ResourceUtil;

public class PasswordView extends RelativeLayout implements TextWatcher,View.OnClickListener{

    private EditText editText;
    private Button forgetButton;

    private MinLengthValidator lengthWatcher;
    private IllegalCharValidator formatWatcher;

    private ForgetButtonListener forgetListener;

    private boolean forgetButtonUsable = false;

    public PasswordView(Context context) {
        super(context);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId("ynew3_customview_password"), this);

        if (attrs != null) {
            try {
                // This is read in the constructor so the flag is set before onFinishInflate
                // applies it to the button. The attribute is looked up in the app's custom
                // namespace and defaults to false.
                forgetButtonUsable = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "usable", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setForgetButtonListener(ForgetButtonListener listener) {
        forgetListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        editText = (EditText) findViewById(ResourceUtil.getViewId("ynew3_editText_password"));
        forgetButton = (Button) findViewById(ResourceUtil.getViewId("ynew3_btn_forget_password"));

        // This runs when this view's own inflation from a parent layout finishes, after the
        // constructor's inflate has created the children.
        forgetButton.setVisibility(forgetButtonUsable? VISIBLE : GONE);

        setupWatchers();
    }

    /**
     *设置输入校验及忘记密码按钮点击事件
     */
    private void setupWatchers() {
        lengthWatcher = new MinLengthValidator(editText, 6);
        editText.addTextChangedListener(lengthWatcher);

        formatWatcher = new IllegalCharValidator(editText);
        editText.addTextChangedListener(formatWatcher);

        forgetButton.setOnClickListener(this);
        // The view is added last, so on each change the two validators are notified before it.
        editText.addTextChangedListener(this);
    }

    /**
     * 隐藏忘记密码按钮
     */
    public void hideForgetButton() {
        forgetButton.setVisibility(GONE);
    }

    /**
     * 长度、格式均满足要求
     */
    public boolean isInputValid() {
        // The character check runs only when the length check passes, because && stops at the
        // first false.
        return lengthWatcher.validate() && formatWatcher.validate();
    }

    public boolean isInvalidLength(){
        // Returns true when the text is not exactly 6 characters, or when the length watcher
        // reports its text as edited.
        return getText().length()!=6 || lengthWatcher.isTextEdited();
    }

    public void removeWatchers() {
        editText.removeTextChangedListener(lengthWatcher);
        // Only the two validators are removed; this view stays attached, so text changes still
        // re-show the forget button.
        editText.removeTextChangedListener(formatWatcher);
    }

    public void reattachWatchers() {
        editText.addTextChangedListener(lengthWatcher);
        editText.addTextChangedListener(formatWatcher);
        // Both edited flags restart from the point of reattachment.
        lengthWatcher.resetTextEdited();
        formatWatcher.resetTextEdited();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId("ynew3_btn_forget_password") && forgetListener != null) {
            forgetListener.onForgetPasswordBtnClicked();
        }
    }

    public interface ForgetButtonListener {
        void onForgetPasswordBtnClicked();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button reappears on any text change when usable, so a hideForgetButton call lasts
        // only until the next change.
        if(forgetButtonUsable){
            forgetButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }


}
