/*
 * Requires at least minLength characters; minLength is also formatted into the error message.
 * While typing, validate runs only once the length reaches minLength. With minLength 6, the sixth
 * character clears any error, but deleting back to five leaves the current error state unchanged
 * until validate is called.
 */
package com.yy.yyplaysdk;

import android.support.annotation.StringRes;
import android.widget.EditText;

public class MinLengthValidator extends InputValidator {
  private final int minLength;
  private boolean meetsMinLength = false;

  public MinLengthValidator(EditText editText, int minLength) {
    this(editText, minLength, ResourceUtil.getStringId("ynew3_error_too_few_characters"));
  }

  public MinLengthValidator(EditText editText, int minLength, @StringRes int errorMessage) {
    super(editText, String.format(editText.getContext().getString(errorMessage), minLength));
    this.minLength = minLength;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.length() >= this.minLength) {
      this.meetsMinLength = true;
    } else {
      this.meetsMinLength = false;
    }
    if (this.meetsMinLength) {
      validate();
    }
  }

  @Override
  public boolean validate() {
    boolean isError = getInputText().length() < this.minLength;
    showError(isError);
    return !hasError();
  }
}
