/*
 * Requires exactly four ASCII digits. Typing re-validates once the text has four or more
 * characters, so "12345" is flagged at the fifth character. Shorter input is checked only when
 * validate is called.
 */
package com.yy.yyplaysdk;

import android.support.annotation.NonNull;
import android.widget.EditText;

import java.util.regex.Pattern;

/**   
 * 
 *  @Description: 验证验证码是否为4位0-9的数字
 */ 
public class VerifyCodeValidator extends InputValidator {
  
  Pattern codePattern = Pattern.compile("[0-9]{4}");
  
  public VerifyCodeValidator(@NonNull EditText editText) {
    super(editText, editText.getContext().getString(ResourceUtil.getStringId("ynew3_error_vericode")));
  }

  @Override
  public boolean validate() {
    showError(!codePattern.matcher(getInputText()).matches());
    return !hasError();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.length() >= 4) {
      validate();
    }
  }
}
