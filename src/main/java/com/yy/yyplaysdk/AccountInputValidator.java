/*
 * Checks a field that accepts either a phone number or an account name, keeping the result in the
 * shared InputValidator error state. While the user types, validate runs only when the whole text
 * is exactly eleven ASCII digits. Callers invoke validate directly for a check at any other time.
 */
package com.yy.yyplaysdk;

import android.support.annotation.NonNull;
import android.widget.EditText;

import java.util.regex.Pattern;

/**   
 * 
 *  @Description: 支持手机号或者账号的输入验证
 */ 
public class AccountInputValidator extends InputValidator {

  public AccountInputValidator(@NonNull EditText editText) {
    super(editText, editText.getContext().getString(ResourceUtil.getStringId("ynew3_error_account")));
  }

  @Override
  public boolean validate() {
    showError(isPhoneNumberValid());
    return !hasError();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (isPhoneNumberPattern()) {
      validate();
    }
  }
  
  /**
   * Matches the whole text. For example, "12345678901" matches, while a ten-digit string or
   * "1234567890a" does not.
   */
  private boolean isPhoneNumberPattern() {
    Pattern pattern = Pattern.compile("[0-9]{11}");
    return pattern.matcher(getInputText()).matches();
  }

  private boolean isPhoneNumberValid() {
    return PhoneNumberChecker.isValid(getInputText());
  }
}
