/*
 * Checks the number with PhoneNumberChecker, but only when the text is exactly 11 characters long.
 * For any other length, validate leaves the error state as it was and reports it, so short input
 * with no earlier error returns true. Typing triggers nothing.
 */
package com.yy.yyplaysdk;

import android.support.annotation.NonNull;
import android.widget.EditText;

/**   
 * 
 *  @Description: 验证手机号
 */ 
public class PhoneInputValidator extends InputValidator {
  
  public PhoneInputValidator(@NonNull EditText editText) {
    super(editText, editText.getContext().getString(ResourceUtil.getStringId("ynew3_error_phone_number_is_illeagel")));
  }

  @Override
  public boolean validate() {
    if (getInputText().length() == 11) {
      showError(!isPhoneValid());
    }
    return !hasError();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  private boolean isPhoneValid() {
    return PhoneNumberChecker.isValid(getInputText());
  }
}
