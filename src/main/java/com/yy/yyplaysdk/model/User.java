package com.yy.yyplaysdk.model;

/**
 * An account as the account server gives it. cookie is its credential.
 */
public class User {
    private long uid;
    private String account;
    private String mobile;
    /** LoginType values. */
    private int accountType;
    private String cookie;
    private String token;

    public long getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getMobile() {
        return mobile;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getCookie() {
        return cookie;
    }

    public String getToken() {
        return token;
    }
}
