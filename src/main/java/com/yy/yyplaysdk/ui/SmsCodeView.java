/*
 * Combines a countdown button and an SMS code input field into one view built from a layout
 * resource. After inflation it looks up both children and attaches a validator to the input, which
 * isCodeValid later queries. Button taps go to the registered listener, which receives the button
 * itself as its callback. The countdown control methods all delegate to that button.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.DialogCallback;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.VerifyCodeValidator;

public class SmsCodeView extends RelativeLayout {

    private CountdownButton countButton;
    private EditText codeEditText;
    private CountButtonClickListener clickListener;

    private VerifyCodeValidator textWatcher;

    public interface CountButtonClickListener {
        public void onCountButtonClick(DialogCallback recoveryCb);
    }

    public SmsCodeView(final Context context) {
        super(context);
    }

    public SmsCodeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The children added here are looked up in onFinishInflate, which runs once this view
        // itself has been inflated from XML.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("ynew3_customview_smscode"), this);
    }

    public void setCountButtonClickListener(CountButtonClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        countButton = (CountdownButton) findViewById(ResourceUtil.getViewId("ynew3_btn_get_smscode"));
        codeEditText = (EditText) findViewById(ResourceUtil.getViewId("ynew3_edittext_smscode"));

        // The button starts disabled, so no code can be requested until a caller calls
        // setCountDownEnable(true).
        countButton.setEnabled(false);

        initListeners();
    }

    private void initListeners() {
        // Kept in a field so isCodeValid queries the same validator that watches the input.
        textWatcher = new VerifyCodeValidator(codeEditText);
        codeEditText.addTextChangedListener(textWatcher);

        countButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The button is passed as the DialogCallback the listener receives; a missing
                    // listener makes taps do nothing.
                    clickListener.onCountButtonClick(countButton);
                }
            }
        });
    }

    public boolean isCodeValid() {
        return textWatcher.validate();
    }

    public String getText() {
        return codeEditText.getText().toString();
    }

    public EditText getEditText() {
        return this.codeEditText;
    }

    public void setCountDownEnable(boolean flag) {
        // Stopping first keeps a disabled button from being left with a countdown still running.
        if (!flag) {
            countButton.stopCountdown();
        }
        countButton.setEnabled(flag);
    }

    public void startCountDown() {
        countButton.startCountdown();
    }

    public void stopCountDown() {
        countButton.stopCountdown();
    }

    public int getCountDownState() {
        return countButton.getState();
    }
}
