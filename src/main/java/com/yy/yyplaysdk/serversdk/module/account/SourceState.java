package com.yy.yyplaysdk.serversdk.module.account;

/**
 * The page a login started from.
 */
public enum SourceState {
    AccountLoginPage,
    AccountRegisterPage,
    PhoneSmsLoginPage,
    ImeiLoginPage,
    SetPasswordPage
}
