/*
 * Adds a clear icon to an EditText's right compound-drawable slot. The icon shows only while the
 * field has focus and holds text, and tapping it wipes the text. The view registers itself as its
 * own touch, focus and text listener. The overridden setters store outside listeners instead of
 * replacing it, so each callback first updates the icon and then forwards the event. The
 * drawable's visible flag, set by setClearIconVisible, is the shared state that onTouch reads to
 * decide whether a touch hits the icon.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.yy.yyplaysdk.ResourceUtil;

public class ClearableEditText extends EditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    private Drawable clearIcon;

    private OnFocusChangeListener focusListener;
    private OnTouchListener touchListener;
    private TextChangedListener textChangedListener;

    public interface TextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusListener) {
        // This only stores the listener, because the real focus listener slot already holds this
        // view, which forwards to it after updating the icon.
        this.focusListener = focusListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        touchListener = onTouchListener;
    }

    public void setOnTextChangedListener(TextChangedListener onTextChangedListener) {
        this.textChangedListener = onTextChangedListener;
    }


    private void init(Context context) {
        clearIcon = getResources().getDrawable(ResourceUtil.getDrawableId("ynew3_clear_account"));
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);
        // These calls go to super because the overridden setters would only store this view as the
        // outside listener, and the view would never receive the events itself.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * on touch 点击清除字符串图标
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        // The hit area is the strip just left of the right padding and as wide as the icon. For
        // example, a width of 400, padding of 20 and an icon of 48 give x above 332.
        if (clearIcon.isVisible() && x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
            }
            // Every event in the icon area is consumed, including DOWN, so the view keeps
            // receiving the stream and clears only on UP. Clearing the text then fires
            // onTextChanged, which hides the icon.
            return true;
        } else if (touchListener != null && touchListener.onTouch(v, event)) {
            return true;
        }
        return false;
    }


    /**
     * 输入字符时，判断是否有焦点，没有焦点不显示清除图标
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (textChangedListener != null) {
            textChangedListener.onTextChanged(s, start, before, count);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置清除图标的显示与隐藏, 调用setCompoundDrawables为EditText绘制上去
     */
    private void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are kept as they are, and only the right slot is
        // swapped between the icon and null.
        if (clearIcon != null) {
            clearIcon.setVisible(visible, false);
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
        }
    }


}
