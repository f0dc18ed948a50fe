package com.yy.yyplaysdk;

/**
 * Hands the pages the login manager. The manager binds itself here when it is created, which
 * getInstance does on first use.
 */
public class AccountManager {
    static final AccountManager instance = new AccountManager();

    private LoginApi loginApi;
    private LoginState loginState;

    void bind(LoginApi loginApi, LoginState loginState) {
        this.loginApi = loginApi;
        this.loginState = loginState;
    }

    public static synchronized LoginApi getInstance() {
        if (instance.loginApi == null) {
            new LoginManager();
        }
        return instance.loginApi;
    }

    public static LoginState getLoginState() {
        getInstance();
        return instance.loginState;
    }
}
