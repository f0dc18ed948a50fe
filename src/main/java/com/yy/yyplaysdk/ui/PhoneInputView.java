/*
 * Wraps a phone-number EditText with two watchers, a phone validator and an empty-text check,
 * which together back isInputValid. On each text change, exactly one listener callback fires if a
 * listener is set: onToggleValid with the text when it is non-empty, and onEditTextEmpty when it
 * is empty. The listener is read at every change, so it can be set before or after inflation.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.EmptyInputValidator;
import com.yy.yyplaysdk.PhoneInputValidator;
import com.yy.yyplaysdk.ResourceUtil;

public class PhoneInputView extends RelativeLayout {

    private EditText phoneEditText;

    private PhoneInputValidator phoneWatcher;
    private EmptyInputValidator emptyWatcher;

    private PhoneInputListener listener;

    public PhoneInputView(Context context) {
        super(context);
    }

    public PhoneInputView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("ynew3_customview_phone_input"), this);
    }

    /**
     * 设置listener
     * 当输入内容不为空时，调用onToggleValid
     * 当phoneEditText为空时，调用onEditTextEmpty
     */

    public void setListener(PhoneInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        phoneEditText = (EditText) findViewById(ResourceUtil.getViewId("ynew3_edittext_phonenumber"));

        setupWatchers();
    }

    private void setupWatchers() {
        phoneWatcher = new PhoneInputValidator(phoneEditText) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // super runs first, so the validator's own handling is done before the listener
                // sees the non-empty text.
                super.onTextChanged(s, start, before, count);
                if(listener != null && s.length() > 0) {
                    listener.onToggleValid(s);
                }
            }
        };
        phoneEditText.addTextChangedListener(phoneWatcher);

        emptyWatcher = new EmptyInputValidator(phoneEditText) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() <= 0 && listener != null) {
                    listener.onEditTextEmpty();
                }
            }
        };
        phoneEditText.addTextChangedListener(emptyWatcher);
    }

    /**
     * phoneEditText不为空，输入格式为合规的手机号码
     */

    public boolean isInputValid() {
        // The phone check runs only when the empty check passes, because && stops at the first
        // false.
        return emptyWatcher.validate() && phoneWatcher.validate();
    }


    public String getText() {
        return phoneEditText.getText().toString();
    }

    public EditText getEditText(){
        return phoneEditText;
    }


    /**
     *@explain 手机输入
     */
    public interface PhoneInputListener {

        void onEditTextEmpty();

        void onToggleValid(CharSequence text);

    }


}
