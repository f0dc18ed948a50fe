/*
 * Wraps an inflated account layout and attaches two validators to its single EditText, one built
 * with the value 6 and one format check. Callers read the text through getText and ask
 * isInputValid before using it. The one-argument constructor inflates nothing, so the field and
 * the watchers exist only when the view comes from XML and onFinishInflate runs.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.AccountInputValidator;
import com.yy.yyplaysdk.MinLengthValidator;
import com.yy.yyplaysdk.ResourceUtil;

public class AccountView extends RelativeLayout {

    private EditText accountEditText;

    private MinLengthValidator lengthWatcher;
    private AccountInputValidator formatWatcher;

    public AccountView(Context context) {
        super(context);
    }

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId("ynew3_customview_account"), this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This runs after the layout inflated in the constructor is attached, so the EditText can
        // be found by its resource id here.
        accountEditText = (EditText) findViewById(ResourceUtil.getViewId("ynew3_editText_account"));
        setupWatchers();
    }



    private void setupWatchers() {
        lengthWatcher = new MinLengthValidator(accountEditText, 6);
        accountEditText.addTextChangedListener(lengthWatcher);

        formatWatcher = new AccountInputValidator(accountEditText);
        accountEditText.addTextChangedListener(formatWatcher);
    }

    /**
     * 长度、格式均满足要求
     */
    public boolean isInputValid() {
        // The format check runs only when the length check passes, because && stops at the first
        // false.
        return lengthWatcher.validate() && formatWatcher.validate();
    }


    public String getText() {
        return accountEditText.getText().toString();
    }

    public EditText getEditText(){
        return accountEditText;
    }


}
