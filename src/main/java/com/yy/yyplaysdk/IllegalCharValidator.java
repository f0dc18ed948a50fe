/*
 * Accepts only ASCII letters, digits, underscore and dot, and re-validates on every text change,
 * so the error appears or clears as the user types. The pattern uses *, so empty text passes.
 */
package com.yy.yyplaysdk;

import android.support.annotation.NonNull;
import android.widget.EditText;

import java.util.regex.Pattern;

public class IllegalCharValidator extends InputValidator {

  public IllegalCharValidator(@NonNull EditText editText) {
    super(editText, editText.getContext().getString(ResourceUtil.getStringId("ynew3_illegle_character")));
  }

  @Override
  public boolean validate() {
    showError(!isLegalCharacters());
    return !hasError();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    validate();
  }

  private boolean isLegalCharacters() {
    Pattern pattern = Pattern.compile("[A-Za-z0-9_.]*");
    return pattern.matcher(getInputText()).matches();
  }
}
