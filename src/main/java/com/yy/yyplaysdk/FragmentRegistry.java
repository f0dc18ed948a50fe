/*
 * Builds a static table mapping each page key to a FragmentEntry that holds the key and the page
 * class. The table is filled once, when the class is first loaded. Keys are Class.toString()
 * values, so renaming or moving a page class changes its key. The map is public and mutable, so
 * any code can add or replace entries at runtime.
 */
package com.yy.yyplaysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each key to the fragment class it is registered with. Every key is that class's toString(),
 * so a lookup must use the same form, e.g. "class com.yy.yyplaysdk.HelpFragment" for helpKey.
 */
public class FragmentRegistry {

  public static final String accountInfoKey = UserCenterFragment.class.toString();

  public static final String accountSecurityKey = AccountSecurityFragment.class.toString();

  public static final String customerServiceKey = CustomerServiceFragment.class.toString();

  public static final String bindMobileKey = BindMobileFragment.class.toString();

  public static final String bindedMobileKey = BindedMobileFragment.class.toString();

  public static final String changePasswordKey = ChangePasswordFragment.class.toString();

  public static final String realNameKey = RealNameFragment.class.toString();

  public static final String realNameSuccessKey = RealNameSuccessFragment.class.toString();

  public static final String helpKey = HelpFragment.class.toString();

  /**
   * The verify key maps to BindNewMobileFragment, the page AccountSecurityFragment opens with
   * "changePwdVerify".
   */
  public static final String verifyKey = BindNewMobileFragment.class.toString();

  /**
   * An initial capacity of 5 is below the ten entries added, so the HashMap resizes during static
   * setup. Its iteration order is unspecified.
   */
  public final static Map<String, FragmentEntry> fragmentTypes =
      new HashMap<String, FragmentEntry>(5);

  static {
    // 注册Fragment

    fragmentTypes.put(accountInfoKey, new FragmentEntry(accountInfoKey, UserCenterFragment.class));

    fragmentTypes.put(accountSecurityKey, new FragmentEntry(accountSecurityKey,
        AccountSecurityFragment.class));

    fragmentTypes.put(customerServiceKey, new FragmentEntry(customerServiceKey,
        CustomerServiceFragment.class));

    fragmentTypes.put(bindMobileKey, new FragmentEntry(bindMobileKey, BindMobileFragment.class));

    fragmentTypes.put(bindedMobileKey, new FragmentEntry(bindedMobileKey, BindedMobileFragment.class));

    fragmentTypes.put(changePasswordKey, new FragmentEntry(changePasswordKey,
        ChangePasswordFragment.class));

    fragmentTypes.put(realNameKey, new FragmentEntry(realNameKey, RealNameFragment.class));

    fragmentTypes.put(realNameSuccessKey, new FragmentEntry(realNameSuccessKey, RealNameSuccessFragment.class));

    fragmentTypes.put(helpKey, new FragmentEntry(helpKey, HelpFragment.class));

    fragmentTypes.put(verifyKey, new FragmentEntry(verifyKey, BindNewMobileFragment.class));
  }

  /**
   * Extends kvo.ObservableObject. Both fields are public and are assigned only in the constructor.
   */
  public static class FragmentEntry extends kvo.ObservableObject {
    public Class<? extends BaseFragment> fragmentClass;
    public String fragmentKey;

    public FragmentEntry(String key, Class<? extends BaseFragment> cls) {
      this.fragmentClass = cls;
      this.fragmentKey = key;
    }
  }
}
