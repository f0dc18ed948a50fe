/*
 * Wraps an account EditText that reports two events to a RightClickListener: a release on its
 * right-hand drawable, and text becoming empty. An EmptyInputValidator watches the text and backs
 * isValid and isComplete. removeWatcher detaches that validator, and reattachWatcher attaches it
 * again with its edited flag reset.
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
import com.yy.yyplaysdk.ViewUtils;

public class DropdownAccountView extends RelativeLayout {

    private EditText editText;

    private EmptyInputValidator textWatcher;

    private RightClickListener rightClickListener;

    public DropdownAccountView(Context context) {
        super(context);
    }

    public DropdownAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId("ynew3_customview_dropdownaccount"), this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        editText = (EditText) findViewById(ResourceUtil.getViewId("ynew3_editText_account"));
        setupListeners();
    }

    private void setupListeners() {
        textWatcher = new EmptyInputValidator(editText) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This override does not call super.onTextChanged, so on each change only the
                // empty notification runs. It fires whenever a change leaves the text with length
                // 0.
                if (s.length() <= 0 && rightClickListener != null) {
                    rightClickListener.onEditTextEmpty();
                }
            }
        };
        editText.addTextChangedListener(textWatcher);

        getEditText().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // This assumes the layout gives the EditText a right compound drawable, since
                    // slot 2 is read without a null check. The hit area starts 10 dp left of that
                    // drawable: a 600 px field with a 40 px drawable and 30 px for 10 dp takes x
                    // from 530.
                    if (event.getX() >= (getEditText().getWidth() - getEditText().getCompoundDrawables()[2].getBounds().width()
                            - ViewUtils.dpToPx(getContext(), 10.0F))) {
                        if (rightClickListener != null) {
                            rightClickListener.onRightClick();
                        }
                        // Only ACTION_UP inside the area is consumed; other events fall through to
                        // the EditText, so its own focus and cursor handling still run.
                        return true;
                    }
                }
                return false;
            }
        });
    }


    public boolean isValid() {
        return textWatcher.validate();
    }

    public boolean isComplete() {
        return textWatcher.isTextEdited();
    }

    public void removeWatcher() {
        editText.removeTextChangedListener(textWatcher);
    }

    public void reattachWatcher() {
        editText.addTextChangedListener(textWatcher);
        // Resetting the edited flag makes isComplete start over from the point of reattachment.
        textWatcher.resetTextEdited();
    }


    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setRightClickListener(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * 右侧图标点击事件监听器
     */
    public interface RightClickListener {
        void onRightClick();

        void onEditTextEmpty();
    }
}
