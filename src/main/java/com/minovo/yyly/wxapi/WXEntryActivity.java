/*
 * Declares the entry activity in this package; all behavior is inherited from BaseWXEntryActivity.
 */
package com.minovo.yyly.wxapi;

import com.yy.yyplaysdk.loginregister.activity.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
