/*
 * Base for field validators that keep their result in the EditText's own error text rather than in
 * a field: showError sets or clears it, and hasError reads it back. Attached as the EditText's
 * TextWatcher, it also records in textEdited whether any edit happened since the last
 * resetTextEdited. Subclasses supply validate and their own onTextChanged reaction.
 */
package com.yy.yyplaysdk;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**   
 * 
 *  @Description:  Base Input Validator 
 */ 
public abstract class InputValidator implements TextWatcher {
  protected EditText editText;
  private boolean textEdited = false;
  private String errorMessage;

  protected InputValidator(@NonNull EditText editText, @NonNull String errorMessage) {
    this.editText = editText;
    this.errorMessage = errorMessage;
  }

  public final boolean hasError() {
    // Reads whatever error the EditText carries, so an error set by another validator on the same
    // field also counts.
    return this.editText.getError() != null;
  }

  protected String getInputText() {
    return this.editText.getText().toString();
  }

  protected void showError(boolean isErrorOccurred) {
    if (!isErrorOccurred) {
      this.editText.setError(null);
    } else {
      // Focus is requested before the error is set, so the field that failed becomes the active
      // one.
      this.editText.requestFocus();
      this.editText.setError(this.errorMessage);
    }
  }
  protected abstract boolean validate();

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  public void afterTextChanged(Editable s) {
    this.textEdited = true;
  }

  public boolean isTextEdited() {
    return textEdited;
  }

  public void resetTextEdited() {
    this.textEdited = false;
  }
}
