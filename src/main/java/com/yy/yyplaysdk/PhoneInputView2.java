/*
 * Phone number field paired with a countdown send-code button, built from XML. The attribute
 * constructor inflates the layout, and onFinishInflate finds both views, disables the button and
 * attaches the listeners. Each edit re-checks the button, which stays disabled until the text is
 * exactly 11 characters and the validator accepts it. Taps are forwarded to the registered
 * CountButtonClickListener, with the button itself passed as the callback.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.ui.CountdownButton;

public class PhoneInputView2 extends RelativeLayout {

    private CountdownButton sendCodeButton;
    private EditText phoneEdit;
    private PhoneInputValidator phoneWatcher;

    private CountButtonClickListener countButtonClickListener;

    /**
     * Inflates no layout. onFinishInflate runs only for views inflated from XML, so the child
     * fields are set up through the attribute constructor path.
     */
    public PhoneInputView2(Context context) {
        super(context);
    }

    public PhoneInputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("ynew3_customview_phone_countdown_button"), this);
    }

    public void setCountButtonClickListener(CountButtonClickListener listener) {
        this.countButtonClickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sendCodeButton = (CountdownButton) findViewById(ResourceUtil.getViewId("ynew3_btn_get_vericode"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getViewId("ynew3_edittext_phonenumber"));
        // Starts disabled while the field is empty; the text watcher enables it later.
        sendCodeButton.setEnabled(false);
        initListeners();
    }

    private void initListeners() {
        phoneWatcher = new PhoneInputValidator(phoneEdit) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                sendCodeButton.setBeforeText();
                // Length is checked first, so validation runs only on 11-character input. For
                // example, 10 digits keep the button disabled without calling the validator.
                if (s.length() == 11) {
                    sendCodeButton.setEnabled(isPhoneValid());
                } else {
                    sendCodeButton.setEnabled(false);
                }
            }
        };

        phoneEdit.addTextChangedListener(phoneWatcher);

        sendCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be registered any time after
                // inflation; until then taps do nothing.
                if (countButtonClickListener != null) {
                    countButtonClickListener.onSendCodeClick(sendCodeButton);
                }
            }
        });
    }

    public boolean isPhoneValid() {
        return phoneWatcher.validate();
    }

    public String getText() {
        return phoneEdit.getText().toString();
    }

    public EditText getEditText() {
        return phoneEdit;
    }

    public interface CountButtonClickListener {
        void onSendCodeClick(DialogCallback callback);
    }
}
