/*
 * Wraps an account input field whose right-hand compound drawable acts as a button. A validator
 * watches the text and reports through the listener whenever the field becomes empty. A touch
 * listener detects a release over the drawable and reports it as a right click. Callers can query
 * the validator, or detach and reattach it.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.EmptyInputValidator;
import com.yy.yyplaysdk.ResourceUtil;

public class UdbDropdownAccountView extends RelativeLayout {
    private EditText accountEditText;
    private RightClickListener rightClickListener;
    /**
     * Also used by isAccountValid and verifyAccount, and removed or re-added by detachTextWatcher
     * and attachTextWatcher.
     */
    private EmptyInputValidator accountWatcher;
    public interface RightClickListener {
        public void onEditTextEmpty();

        public void onRightClick();
    }

    public UdbDropdownAccountView(final Context context) {
        super(context);
    }

    public UdbDropdownAccountView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("ynew3_udbcustomview_dropdownaccount"), this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Set only after this view's XML inflation, and initListeners relies on it being non-null.
        accountEditText = (EditText) findViewById(ResourceUtil.getViewId("ynew3_editText_account"));

        initListeners();
    }

    private void initListeners() {
        accountWatcher = new EmptyInputValidator(accountEditText) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change that leaves the text empty, such as deleting the last
                // character; with no listener set, the change is ignored here.
                if (s.length() <= 0 && rightClickListener != null)
                    rightClickListener.onEditTextEmpty();
            }
        };

        accountEditText.addTextChangedListener(accountWatcher);

        getEditText().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean toOpen = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable, and the hit zone
                    // starts its width plus 15 pixels from the right edge; for example, width 300
                    // and drawable 40 give x >= 245.
                    if(event.getX() >= getEditText().getWidth()
                            - getEditText().getCompoundDrawables()[2].getBounds().width() -15){
                        toOpen = true;
                        // Tap landed on the right-hand drawable
                        if(rightClickListener != null) {
                            rightClickListener.onRightClick();
                        }
                    }
                }
                // Returning true consumes the release so the field does not handle it; other
                // actions and taps elsewhere return false and get normal EditText handling.
                return toOpen;
            }
        });
    }

    public boolean isAccountValid() {
        return accountWatcher.validate();
    }

    public boolean verifyAccount() {
        return accountWatcher.isTextEdited();
    }

    public void detachTextWatcher() {
        accountEditText.removeTextChangedListener(accountWatcher);
    }

    public void attachTextWatcher() {
        // Call only after detachTextWatcher, because adding it while already attached registers it
        // twice and each change is then handled twice.
        accountEditText.addTextChangedListener(accountWatcher);
    }

    public String getText() {
        return accountEditText.getText().toString();
    }

    public EditText getEditText() {
        return this.accountEditText;
    }

    public void setRightClickListener(final RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }
}
