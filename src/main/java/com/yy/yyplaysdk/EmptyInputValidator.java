/*
 * Flags a field as in error only when it holds no text at all; a single space counts as content.
 * Typing never triggers a check, so the error appears or clears only when validate is called.
 */
package com.yy.yyplaysdk;

import android.support.annotation.NonNull;
import android.widget.EditText;

public class EmptyInputValidator extends InputValidator {

  public EmptyInputValidator(@NonNull EditText editText) {
    super(editText, editText.getContext().getString(ResourceUtil.getStringId("ynew3_error_empty")));
  }

  @Override
  public boolean validate() {
    showError(getInputText().length() <= 0);
    return !hasError();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // ignore text changes
  }
}
