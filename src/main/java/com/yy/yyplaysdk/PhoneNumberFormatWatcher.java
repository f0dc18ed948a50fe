/*
 * Regroups an EditText's text into runs of four characters separated by spaces after each change,
 * then places the cursor. attachTo and the constructor both register the watcher on the field.
 */
package com.yy.yyplaysdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class PhoneNumberFormatWatcher implements TextWatcher {
    private EditText editText;

    public static void attachTo(EditText editText) {
        new PhoneNumberFormatWatcher(editText);
    }

    public PhoneNumberFormatWatcher(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("TAG","s:"+s+",start:"+start+",before:"+before+",count:"+count);
        if (s != null) {
            // The first flag is set when the changed span ends before the end of the text. The
            // second is set when the span reaches the end and text remains, so emptying the field
            // skips reformatting.
            boolean isAppend = (start + count) < s.length();
            boolean isDelete = (!isAppend) && s.length() > 0;
            if (isAppend || isDelete) {
                // Strips existing spaces and rebuilds the text in fours; e.g. 1381234567 becomes
                // 1381 2345 67.
                String replaceSpace = s.toString().replace(" ", "");
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < replaceSpace.length(); i += 4) {
                    if (i > 0) {
                        buffer.append(" ");
                    }
                    if (i + 4 <= replaceSpace.length()) {
                        buffer.append(replaceSpace.substring(i, i + 4));
                    } else {
                        buffer.append(replaceSpace.substring(i, replaceSpace.length()));
                    }
                }
                // The watcher is detached while setText runs so the rewrite does not re-enter
                // onTextChanged. It is added back at the end.
                editText.removeTextChangedListener(this);
                editText.setText(buffer);
                // A mid-text edit of at most one character keeps the cursor near the edit. Any
                // other case puts the cursor at the end.
                if (isAppend&&count<=1) {
                    if (isAppend) {
						if(count == 0){
							if((start - before + 1) % 5 == 0){
								editText.setSelection(start - before > 0 ? start - before : 0);
							}else {
								editText.setSelection(start - before + 1 > buffer.length() ? buffer.length() : start - before + 1);
							}

						}else {
							// E.g. with start 3, count 1 and before 0, the value is 4, so the
							// cursor goes to 4. A value of 5 lands on a separator, so the cursor
							// moves to 6, capped at the text length.
							if((start + count - before ) % 5 == 0){
								editText.setSelection(start + count - before + 1 < buffer.length() ? start + count - before + 1 : buffer.length());
							}else {
								editText.setSelection(start + count - before);
							}
						}
                    }
                } else {
                    editText.setSelection(buffer.length());
                }
                editText.addTextChangedListener(this);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


}
