package com.yy.yyplaysdk;

import android.os.Bundle;

/**
 * Implemented by the activity that manages the fragments.
 */
public interface FragmentSwitcher {
  /**
   * open fragment by class
   */
  void openFragment(Class<? extends BaseFragment> cls, Bundle args);
}
