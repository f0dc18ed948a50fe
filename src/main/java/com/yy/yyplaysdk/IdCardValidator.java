/*
 * Accepts 15 digits, or 17 digits followed by a digit or an upper-case X; a lower-case x fails.
 * One static pattern backs both the string check isValid and the field validator. While typing,
 * the field re-checks only when the text is exactly 15 or 18 characters long.
 */
package com.yy.yyplaysdk;

import android.support.annotation.NonNull;
import android.widget.EditText;

import java.util.regex.Pattern;

public class IdCardValidator extends InputValidator {
  
  static Pattern idCardPattern = Pattern.compile("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");

  /** The same check on a plain string, for the real-name forms. */
  public static boolean isValid(String idCard) {
    return idCard != null && idCardPattern.matcher(idCard).matches();
  }

  public IdCardValidator(@NonNull EditText editText) {
    super(editText, editText.getContext().getString(ResourceUtil.getStringId("ynew3_error_id_card")));
  }

  @Override
  public boolean validate() {
    showError(!idCardPattern.matcher(getInputText()).matches());
    return !hasError();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (getInputText().length() == 15 || getInputText().length() == 18) {
      validate();
    }
  }
}
